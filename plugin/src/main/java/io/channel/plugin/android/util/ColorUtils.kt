/*
 * Keeps the RGB bits of an ARGB int and writes round(ratio × 255) into the alpha byte; for a valid
 * alpha, the ratio lies in 0..1, e.g. 1.0 gives 255.
 */
package io.channel.plugin.android.util

import androidx.annotation.ColorInt
import kotlin.math.roundToInt

internal object ColorUtils {

    /**
     * Replaces the alpha of [color] with [alphaRatio] of full opacity, e.g. 0.4 gives alpha 102.
     */
    @JvmStatic
    @ColorInt
    fun setAlpha(@ColorInt color: Int, alphaRatio: Double): Int =
        (color and 0x00FFFFFF) or ((alphaRatio * 255).roundToInt() shl 24)
}
