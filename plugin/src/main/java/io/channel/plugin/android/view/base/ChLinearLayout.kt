/*
 * A LinearLayout that implements ChannelThemedView, hands its XML attributes to overrideBackground
 * at construction and accepts a ColorSpec for its background color.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import io.channel.plugin.android.model.color.ColorSpec

open class ChLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), ChannelThemedView {

    init {
        overrideBackground(attrs)
    }

    /**
     * Overloads the platform's Int setter, resolving the spec through getThemedColor first.
     */
    fun setBackgroundColor(colorSpec: ColorSpec) {
        setBackgroundColor(getThemedColor(colorSpec))
    }
}
