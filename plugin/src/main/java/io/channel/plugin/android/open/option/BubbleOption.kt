package io.channel.plugin.android.open.option

import io.channel.plugin.android.enumerate.BubblePosition

/**
 * Where the bubble popup shows: the edge and the distance from it in pixels.
 */
class BubbleOption @JvmOverloads constructor(
    val position: BubblePosition = BubblePosition.TOP,
    val pixelsYMargin: Float = 0f
)
