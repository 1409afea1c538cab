package io.channel.plugin.android.feature.chat.view

import android.content.Context
import android.util.AttributeSet

import io.channel.plugin.android.view.base.ChFrameLayout

/**
 * The chat screen's title area. The contract hands it a title state and the channel's operation
 * time; nothing on the screen reads their contents yet.
 */
internal class ChatTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ChFrameLayout(context, attrs) {

    class State

    class OperationTime
}
