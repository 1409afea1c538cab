package io.channel.plugin.android.view.base

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StyleableRes
import androidx.core.content.ContextCompat
import com.dordavel.channel.plugin.android.util.ContextUtils
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.model.resource.ColorResourceId
import io.channel.plugin.android.model.resource.DrawableResourceId
import io.channel.plugin.android.model.resource.ResourceId
import io.channel.plugin.android.util.ColorUtils
import io.channel.plugin.android.util.ResourceIdUtils

/**
 * The base interface for themeable view for Channel UI.
 */
internal interface ChannelThemedView {

    /**
     * Built anew on each access through ContextUtils.copyThemedContextFrom, so every lookup below
     * reads from that copied context rather than the raw view context.
     */
    private val View.themedContext: Context
        get() = ContextUtils.copyThemedContextFrom(context)

    /**
     * Overrides background color or drawable of the receiver view.
     * It will take either the view's background color set as [ColorInt],
     * or the background drawable set as [DrawableRes] within [attributeSet].
     *
     * Must pass attributeSet to work properly.
     *
     * @receiver the view to apply the background resource.
     * @param attributeSet the attributeSet that specified within layout.
     */
    fun View.overrideBackground(attributeSet: AttributeSet?) {
        // With no attribute set there is nothing to read, so the background stays as it is.
        if (attributeSet == null) return
        // A color reference sets a solid background color and a drawable reference replaces the
        // drawable. Any other ResourceId kind, or none, leaves the current background unchanged.
        when (val bg = getThemedResourceIdFrom(attributeSet, android.R.attr.background)) {
            is ColorResourceId -> setBackgroundColor(bg.getColorInt(themedContext))
            is DrawableResourceId -> background = getThemedDrawable(bg.resId)
            else -> {}
        }
    }


    /**
     * Get [ResourceId] of [attributeId] within [attributeSet]
     * on the receiver view.
     *
     * @receiver the target view to call [View.getContext]
     * @param attributeId the attribute to get.
     */
    fun View.getThemedResourceIdFrom(
        attributeSet: AttributeSet,
        @AttrRes attributeId: Int,
    ): ResourceId? {
        return ResourceIdUtils.getResourceId(themedContext, attributeSet, attributeId)
    }

    /**
     * Resolve [ColorSpec.Semantic] for the receiver view,
     * by its [View.getContext] and an [AttributeSet] outside.
     *
     * @receiver the target view to call [View.getContext]
     * @param attributeSet the attribute set to parse
     * @param attributeId the attribute to get.
     */
    fun View.getThemedColor(
        attributeSet: AttributeSet,
        @AttrRes attributeId: Int,
    ): ColorSpec.Semantic? {
        val resourceId = ResourceIdUtils.getResourceId(themedContext, attributeSet, attributeId)
            ?: return null
        // Only the resource id is kept here. The actual color is resolved later by
        // getThemedColor(ColorSpec) against the themed context.
        return ColorSpec.Semantic(colorResId = resourceId.resId)
    }


    /**
     * Resolve [ColorSpec.Argb] for the receiver view,
     * by given [AttributeSet] and style resource id.
     *
     * @receiver the target view to call [View.getContext]
     * @param attributeSet the attribute set to parse
     * @param index the attribute to parse within attribute set.
     */
    fun View.getThemedColor(
        attributeSet: AttributeSet,
        @StyleableRes styleableResId: IntArray,
        @StyleableRes index: Int,
        defaultValue: ColorSpec,
    ): ColorSpec.Argb {
        // Both default style arguments are 0, so only the attribute set and the context theme
        // supply values.
        val attributes = themedContext
            .obtainStyledAttributes(attributeSet, styleableResId, 0, 0)

        // The default is turned into a ColorInt first and used when index is absent. The
        // TypedArray is recycled right after the read and must not be touched afterwards.
        val colorArgb = attributes
            .getColor(index, getThemedColor(defaultValue))
            .also { attributes.recycle() }

        return ColorSpec.Argb(colorArgb)
    }

    /**
     * Returns colorStateList obtained from the given [colorResId].
     *
     * @receiver the view to read the correct theme from
     * @param colorResId the color resource ID to obtain from
     *
     * @return [ColorStateList] retrieved from [colorResId]
     */
    fun View.getThemedStateColorList(
        @ColorRes colorResId: Int
    ): ColorStateList? {
        return ContextCompat.getColorStateList(themedContext, colorResId)
    }

    /**
     * Returns colorStateList obtained from the [ResourceId] of [attributeId] within [attributeSet].
     *
     * @param attributeSet the attribute set to parse
     * @param attributeId the attribute to get.
     *
     * @return [ColorStateList] retrieved from color resource id within [ResourceId].
     */
    fun View.getThemedStateColorList(
        attributeSet: AttributeSet,
        @AttrRes attributeId: Int
    ): ColorStateList? {
        val themedId = getThemedResourceIdFrom(attributeSet, attributeId)
            ?: return null
        // Whatever resource id the attribute holds is treated as a color resource.
        return getThemedStateColorList(colorResId = themedId.resId)
    }

    /**
     * Returns drawable obtained from the given [drawableResId].
     *
     * @receiver the view to read the correct theme from
     * @param drawableResId the drawable resource ID to obtain from
     *
     * @return [Drawable] retrieved from [drawableResId]
     */
    fun View.getThemedDrawable(@DrawableRes drawableResId: Int): Drawable? {
        return ContextCompat.getDrawable(themedContext, drawableResId)
    }

    /**
     * Returns [ColorInt] based on the [colorSpec].
     *
     * @param colorSpec the ColorSpec you wish to resolve.
     */
    @ColorInt
    fun View.getThemedColor(colorSpec: ColorSpec): Int {
        // An Argb spec returns its stored int as is, with no theme lookup.
        return when (colorSpec) {
            is ColorSpec.Argb -> colorSpec.colorInt
            is ColorSpec.Semantic -> {
                colorSpec.run {
                    val color = ContextCompat.getColor(themedContext, colorResId)
                    // A ratio of exactly 1.0 keeps the resource's own alpha. Any other ratio goes
                    // through ColorUtils.setAlpha.
                    if (alphaRatio == 1.0) {
                        color
                    } else {
                        ColorUtils.setAlpha(color, alphaRatio)
                    }
                }
            }
        }
    }
}
