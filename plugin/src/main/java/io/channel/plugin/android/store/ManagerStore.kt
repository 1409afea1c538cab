/*
 * Shared store of managers: an id-keyed map that socket events upsert into and refers add to, plus
 * an ordered list of operators.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.CollectionState
import io.channel.plugin.android.store.state.EntityMapState

/**
 * Managers by id, and the channel's operators in the order they came.
 */
class ManagerStore : Store() {
    val managers = EntityMapState<Manager>()
    val operators = CollectionState<Manager>()

    /**
     * reset must cover both states; a new state added here needs its own call.
     */
    override fun reset() {
        managers.reset()
        operators.reset()
    }

    companion object {
        @JvmStatic
        fun get(): ManagerStore {
            return getInstance(ManagerStore::class.java)
        }
    }
}
