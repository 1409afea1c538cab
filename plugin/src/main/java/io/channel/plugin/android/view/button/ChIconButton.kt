/*
 * Keeps two color specs and applies each as soon as it is set: the background gets a tint of the
 * resolved back color, and the image gets a tint of the content color.
 */
package io.channel.plugin.android.view.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet

import androidx.core.view.ViewCompat

import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.view.base.ChImageView

/**
 * An icon button whose background and icon take the colors it is given (the chat input's send and
 * stop buttons, in the channel's colors).
 */
class ChIconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChImageView(context, attrs, defStyleAttr) {

    /**
     * A property initializer skips the custom setter, so these defaults are never applied; the
     * view keeps its own background and image tint until each color is set.
     */
    var backColor: ColorSpec = ColorSpec.TRANSPARENT
        set(value) {
            field = value
            // A background tint only shows when a background drawable is present, and it keeps
            // that drawable's shape.
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(getThemedColor(value)))
        }

    var contentColor: ColorSpec = ColorSpec.BLACK
        set(value) {
            field = value
            setTint(value)
        }
}
