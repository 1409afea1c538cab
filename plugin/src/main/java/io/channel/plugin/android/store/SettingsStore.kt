/*
 * Holds the user-facing options as observable states with their starting values. reset covers
 * every state, so a new option added here needs its own reset call to be cleared with the rest.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.open.option.ChannelButtonOption
import com.dordavel.channel.plugin.android.open.option.Language
import io.channel.plugin.android.open.option.BubbleOption
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.BooleanState
import io.channel.plugin.android.store.state.EnumState
import io.channel.plugin.android.store.state.State

/**
 * Settings applied at boot and on user updates. The language starts as English, the same
 * fallback Language.fromString gives.
 */
class SettingsStore : Store() {
    val language = EnumState(Language.ENGLISH)
    val channelButtonOptionState = State<ChannelButtonOption>(null)
    /**
     * Null here makes PopupHost fall back to a default BubbleOption.
     */
    val bubbleOptionState = State<BubbleOption>(null)
    val hidePopup = BooleanState(false)
    /**
     * The launcher and translation start on, while hidePopup starts off.
     */
    val showLauncher = BooleanState(true)
    val showTranslation = BooleanState(true)

    override fun reset() {
        language.reset()
        channelButtonOptionState.reset()
        bubbleOptionState.reset()
        hidePopup.reset()
        showLauncher.reset()
        showTranslation.reset()
    }

    companion object {
        @JvmStatic
        fun get(): SettingsStore {
            return getInstance(SettingsStore::class.java)
        }
    }
}
