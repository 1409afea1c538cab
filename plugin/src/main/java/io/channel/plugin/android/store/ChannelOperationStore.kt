/*
 * Keeps channel operation entities in an entity map, which reset empties.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.ChannelOperation
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.EntityMapState

import kotlin.jvm.JvmStatic

internal class ChannelOperationStore : Store() {

    val channelOperations = EntityMapState<ChannelOperation>()

    override fun reset() {
        channelOperations.reset()
    }

    companion object {
        @JvmStatic
        fun get(): ChannelOperationStore {
            // Looks up the instance for this class through the base Store.
            return getInstance(ChannelOperationStore::class.java)
        }
    }
}
