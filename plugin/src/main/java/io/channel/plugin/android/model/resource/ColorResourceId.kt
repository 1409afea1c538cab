/*
 * The color resource is resolved with ContextCompat, so the result follows the given context's
 * theme and configuration.
 */
package io.channel.plugin.android.model.resource

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

class ColorResourceId(@ColorRes resId: Int) : ResourceId(resId) {

    @ColorInt
    fun getColorInt(context: Context): Int = ContextCompat.getColor(context, resId)
}
