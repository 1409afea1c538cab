/*
 * A DatePicker that implements ChannelThemedView, defaults to the platform date picker style and
 * hands its XML attributes to overrideBackground at construction.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.util.AttributeSet
import android.widget.DatePicker

open class ChDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.datePickerStyle,
) : DatePicker(context, attrs, defStyleAttr), ChannelThemedView {

    init {
        overrideBackground(attrs)
    }
}
