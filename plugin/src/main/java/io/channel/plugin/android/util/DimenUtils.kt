/*
 * Converts scaled pixels to whole pixels through the display metrics, which include the user's
 * font scale, rounding to the nearest pixel.
 */
package io.channel.plugin.android.util

import android.content.Context
import android.util.TypedValue
import kotlin.math.roundToInt

internal object DimenUtils {

    @JvmStatic
    fun spToPx(context: Context, sp: Int): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp.toFloat(),
            context.resources.displayMetrics
        ).roundToInt()
}
