package io.channel.plugin.android.feature.chat.view.footer

import android.content.Context
import android.util.AttributeSet

import io.channel.plugin.android.view.base.ChFrameLayout

/**
 * The footer in place of the input when it must be tried again (ChatInteractionView.State.Retry).
 */
internal class ChatInputRetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ChFrameLayout(context, attrs)
