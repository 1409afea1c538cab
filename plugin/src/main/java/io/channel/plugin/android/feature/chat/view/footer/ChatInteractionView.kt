package io.channel.plugin.android.feature.chat.view.footer

import android.content.Context
import android.util.AttributeSet

import io.channel.plugin.android.view.base.ChFrameLayout

/**
 * The chat screen's footer, where the text input sits under the list.
 */
internal class ChatInteractionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ChFrameLayout(context, attrs) {

    class State

    val textInputView = ChatTextInputView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }
}
