package io.channel.plugin.android.feature.chat.view.footer

import android.content.Context
import android.util.AttributeSet

import io.channel.plugin.android.view.base.ChFrameLayout

/**
 * The footer in place of the input while the chat takes no input (ChatInteractionView.State.Block).
 */
internal class ChatInputBlockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ChFrameLayout(context, attrs)
