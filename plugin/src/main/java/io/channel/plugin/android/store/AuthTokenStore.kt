/*
 * Keeps auth token entities in an entity map that reset clears.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.model.AuthTokenEntity
import io.channel.plugin.android.store.state.EntityMapState

import kotlin.jvm.JvmStatic

internal class AuthTokenStore: Store() {
    val authTokens = EntityMapState<AuthTokenEntity>()

    override fun reset() {
        authTokens.reset()
    }

    companion object {
        @JvmStatic
        fun get(): AuthTokenStore {
            // Looks up the instance for this class through the base Store.
            return getInstance(AuthTokenStore::class.java)
        }
    }
}
