/*
 * Holds TranslationInfo in a KeyMapState keyed by String; reset drops the whole map's state at
 * once.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.model.etc.TranslationInfo
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.KeyMapState

/**
 * Translations keyed by the key TranslationSelector.bindTranslation is given.
 */
class TranslationStore : Store() {
    val translation = KeyMapState<String, TranslationInfo>()

    override fun reset() {
        translation.reset()
    }

    companion object {
        @JvmStatic
        fun get(): TranslationStore {
            return getInstance(TranslationStore::class.java)
        }
    }
}
