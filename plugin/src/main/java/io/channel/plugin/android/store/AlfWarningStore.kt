/*
 * Holds the current AlfWarningType in one State that starts at Auto; reset passes the reset on to
 * that State, and get fetches the instance by class from the base Store.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.enumerate.AlfWarningType
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

internal class AlfWarningStore : Store() {

    val alfWarningTypeState = State(AlfWarningType.Auto)

    override fun reset() {
        alfWarningTypeState.reset()
    }

    companion object {
        /**
         * JvmStatic lets Java callers write AlfWarningStore.get() instead of going through
         * Companion.
         */
        @JvmStatic
        fun get(): AlfWarningStore {
            return getInstance(AlfWarningStore::class.java)
        }
    }
}
