/*
 * Defaults to the platform edit text style, so it keeps the usual edit text behavior, and hands
 * its XML attributes to overrideBackground from ChannelThemedView during construction.
 */
package io.channel.plugin.android.view.form

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import io.channel.plugin.android.view.base.ChannelThemedView

/**
 * A form's text field, with the channel theme's background.
 */
open class ChTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr), ChannelThemedView {

    init {
        overrideBackground(attrs)
    }
}
