/*
 * Tracks whether the temporary input is open; the flag starts false and reset sets it back to
 * false.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.BooleanState

import kotlin.jvm.JvmStatic

internal class ChatStore: Store() {
    val temporaryInputOpenedState = BooleanState(false)

    override fun reset() {
        temporaryInputOpenedState.reset()
    }

    companion object {
        @JvmStatic
        fun get(): ChatStore {
            return getInstance(ChatStore::class.java)
        }
    }
}
