/*
 * Exactly which footer child shows depends on two values kept here: the state and the input mode.
 * Both setters recompute all four visibilities, so the order of the calls does not matter.
 */
package io.channel.plugin.android.feature.chat.view.footer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.core.view.isVisible

import com.dordavel.channel.plugin.android.databinding.ChPluginViewChatInteractionBinding

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.feature.chat.enumerate.InputMode

/**
 * The chat screen's footer under the list: the text input, or the command input while a command
 * is being filled, or the block / retry views in their place.
 */
internal class ChatInteractionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseView<ChPluginViewChatInteractionBinding>(context, attrs) {

    enum class State {
        Input,
        Block,
        Retry
    }

    override fun initBinding() = ChPluginViewChatInteractionBinding.inflate(LayoutInflater.from(context), this, true)

    val textInputView get() = binding.chViewChatInteractionTextInput

    val commandInputView get() = binding.chViewChatInteractionCommandInput

    private var inputMode = InputMode.Text
    private var state = State.Input

    fun setState(state: State) {
        this.state = state
        binding.chViewChatInteractionInputBlock.isVisible = state == State.Block
        binding.chViewChatInteractionInputRetry.isVisible = state == State.Retry
        // The inputs show only in State.Input. Retry with mode Command shows just the retry view,
        // and the command input returns once the state is Input again.
        binding.chViewChatInteractionCommandInput.isVisible = state == State.Input && inputMode == InputMode.Command
        binding.chViewChatInteractionTextInput.isVisible = state == State.Input && inputMode == InputMode.Text
    }

    fun setInputMode(inputMode: InputMode) {
        this.inputMode = inputMode
        // Reapplying the stored state makes the new mode take effect at once.
        setState(state)
    }
}
