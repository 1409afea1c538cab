/*
 * Two maps from chat id, one to the draft text and one to the input mode; reset resets both, so
 * drafts go with a store reset.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.feature.chat.enumerate.InputMode
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.PairMapState

/**
 * Unsent chat input kept per chat id, so a chat reopened later shows its draft again.
 */
class TypingTextSaveStore : Store() {
    val savedTexts = PairMapState<String, String>()
    val savedInputModes = PairMapState<String, InputMode>()

    override fun reset() {
        savedTexts.reset()
        savedInputModes.reset()
    }

    companion object {
        @JvmStatic
        fun get(): TypingTextSaveStore {
            return getInstance(TypingTextSaveStore::class.java)
        }
    }
}
