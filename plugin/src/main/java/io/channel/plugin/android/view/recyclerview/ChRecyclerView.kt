/*
 * A RecyclerView that is also a ChannelThemedView: its constructor passes the XML attributes to
 * overrideBackground, and it uses RecyclerView's default style attribute when none is given.
 */
package io.channel.plugin.android.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import io.channel.plugin.android.view.base.ChannelThemedView

open class ChRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.recyclerview.R.attr.recyclerViewStyle,
) : RecyclerView(context, attrs, defStyleAttr), ChannelThemedView {

    init {
        overrideBackground(attrs)
    }
}
