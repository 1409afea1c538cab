/*
 * Holds the current channel, which is null until one is set and null again after reset.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

import kotlin.jvm.JvmStatic

internal class ChannelStore: Store() {
    val channelState = State<Channel?>(null)

    override fun reset() {
        channelState.reset()
    }

    companion object {
        @JvmStatic
        fun get(): ChannelStore {
            return getInstance(ChannelStore::class.java)
        }
    }
}
