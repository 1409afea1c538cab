/*
 * A single nullable state for the popup: SocketInterceptor.onPush sets it, and PopupHost binds to
 * it and clears it on taps.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.etc.PopupMessage
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

/**
 * The in-app popup shown now; null when none is shown.
 */
class PopupStore : Store() {
    val popupMessage = State<PopupMessage>(null)

    override fun reset() {
        popupMessage.reset()
    }

    companion object {
        @JvmStatic
        fun get(): PopupStore {
            return getInstance(PopupStore::class.java)
        }
    }
}
