/*
 * Holds the known bots and the id of the default bot, and reset clears both.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.Bot
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.EntityMapState
import io.channel.plugin.android.store.state.State

import kotlin.jvm.JvmStatic

internal class BotStore: Store() {
    val bots = EntityMapState<Bot>()

    /**
     * Starts null, so no default bot exists until one is set.
     */
    val defaultBotId = State<String?>(null)

    override fun reset() {
        bots.reset()
        defaultBotId.reset()
    }

    companion object {
        @JvmStatic
        fun get(): BotStore {
            return getInstance(BotStore::class.java)
        }
    }
}
