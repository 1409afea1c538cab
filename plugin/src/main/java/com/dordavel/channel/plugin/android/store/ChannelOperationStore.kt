/*
 * Keeps one State of ChannelOperation; reset() clears it, and get() looks the store up by its
 * class through getInstance.
 */
package com.dordavel.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State
import io.channel.plugin.android.model.api.ChannelOperation

class ChannelOperationStore : Store() {

    val channelOperationState = State<ChannelOperation>()

    override fun reset() {
        channelOperationState.reset()
    }

    companion object {
        /**
         * Lets Java callers call get() statically.
         */
        @JvmStatic
        fun get() = getInstance(ChannelOperationStore::class.java)
    }
}
