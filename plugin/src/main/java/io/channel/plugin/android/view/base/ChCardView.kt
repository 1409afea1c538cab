/*
 * A CardView that implements ChannelThemedView and defaults to the card view style attribute, so a
 * card built in code is styled like one from a layout.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

open class ChCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.cardview.R.attr.cardViewStyle,
) : CardView(context, attrs, defStyleAttr), ChannelThemedView {

    init {
        // The card color from the layout is read again through the plugin's appearance.
        attrs?.also {
            // When no themed color list comes back, the background color CardView read from its
            // attributes stays.
            getThemedStateColorList(attrs, androidx.cardview.R.attr.cardBackgroundColor)
                ?.also { setCardBackgroundColor(it) }
        }
    }
}
