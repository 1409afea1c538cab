/*
 * Shared store of teams in an EntityMapState; get fetches it through getInstance, and reset resets
 * the map.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.Team
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.EntityMapState

class TeamStore : Store() {
    val teams = EntityMapState<Team>()

    override fun reset() {
        teams.reset()
    }

    companion object {
        @JvmStatic
        fun get(): TeamStore {
            return getInstance(TeamStore::class.java)
        }
    }
}
