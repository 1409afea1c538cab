/*
 * An AppCompatImageView that hands its XML attributes to overrideBackground at construction and
 * can tint its image with a ColorSpec turned into a color by getThemedColor.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import io.channel.plugin.android.model.color.ColorSpec

open class ChImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr), ChannelThemedView {

    init {
        overrideBackground(attrs)
    }

    /**
     * Tints the image with [colorSpec], resolved against the plugin's appearance.
     */
    fun setTint(colorSpec: ColorSpec) {
        // One color serves every state, so a pressed or disabled image keeps the same tint;
        // ImageViewCompat applies it on older platform versions too.
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(getThemedColor(colorSpec)))
    }
}
