/*
 * The transparent and black constants are fixed Argb values exposed to Java as static fields.
 * Semantic's JvmOverloads lets Java callers leave out the alpha, which then defaults to full
 * opacity.
 */
package io.channel.plugin.android.model.color

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

/**
 * A color as views take it: a theme-dependent color resource ([Semantic]) resolved against the
 * view's themed context, or a fixed ARGB value ([Argb]).
 */
sealed class ColorSpec {

    /**
     * A color resource, optionally drawn at [alphaRatio] (0.0 to 1.0) of full opacity.
     */
    data class Semantic @JvmOverloads constructor(
        @ColorRes val colorResId: Int,
        val alphaRatio: Double = 1.0,
    ) : ColorSpec()

    data class Argb(@ColorInt val colorInt: Int) : ColorSpec()

    companion object {
        @JvmField
        val TRANSPARENT: ColorSpec = Argb(Color.TRANSPARENT)

        @JvmField
        val BLACK: ColorSpec = Argb(Color.BLACK)
    }
}
