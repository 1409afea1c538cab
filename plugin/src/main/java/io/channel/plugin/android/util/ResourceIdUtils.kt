/*
 * Reads one attribute of a view's XML attributes and wraps the resource it references as a typed
 * ResourceId, chosen by the resource's type name.
 */
package io.channel.plugin.android.util

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import io.channel.plugin.android.model.resource.ColorResourceId
import io.channel.plugin.android.model.resource.DrawableResourceId
import io.channel.plugin.android.model.resource.ResourceId

internal object ResourceIdUtils {

    /**
     * The resource that [attributeId] references in [attributeSet] (theme attributes resolved
     * through [context]), as a color or drawable resource. A literal value such as "#FFFFFF",
     * a missing attribute or another kind of resource gives null.
     */
    @JvmStatic
    fun getResourceId(
        context: Context,
        attributeSet: AttributeSet,
        @AttrRes attributeId: Int,
    ): ResourceId? {
        val typedArray = context.obtainStyledAttributes(attributeSet, intArrayOf(attributeId))
        // Default 0 marks "no reference", since 0 is never a valid resource id; the TypedArray is
        // recycled at once, as TypedArray requires.
        val resId = typedArray.getResourceId(0, 0).also { typedArray.recycle() }
        if (resId == 0) return null

        // Mipmaps load as drawables, so both type names map to DrawableResourceId.
        return when (context.resources.getResourceTypeName(resId)) {
            "color" -> ColorResourceId(resId)
            "drawable", "mipmap" -> DrawableResourceId(resId)
            else -> null
        }
    }
}
