/*
 * A ProgressBar that implements ChannelThemedView, defaults to the platform progress bar style and
 * hands its XML attributes to overrideBackground at construction.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

open class ChProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle,
) : ProgressBar(context, attrs, defStyleAttr), ChannelThemedView {

    init {
        overrideBackground(attrs)
    }
}
