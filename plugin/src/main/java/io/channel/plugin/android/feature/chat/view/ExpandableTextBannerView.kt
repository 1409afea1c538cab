/*
 * One flag flips on each tap anywhere on the layout, swapping the text's line limit between three
 * and unlimited. setDescription replaces the text without resetting the flag, so a banner left
 * open shows new text whole.
 */
package io.channel.plugin.android.feature.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.view.base.ChLinearLayout

/**
 * A banner of text cut to a few lines; a tap shows it whole, another cuts it again.
 */
class ExpandableTextBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChLinearLayout(context, attrs, defStyleAttr) {

    private val textDescription: ChTextView

    /**
     * Starts collapsed, and only the click listener changes it.
     */
    private var expanded = false

    init {
        LayoutInflater.from(context).inflate(R.layout.ch_view_expandable_text_banner, this, true)
        textDescription = findViewById(R.id.ch_textExpandableTextBanner)
        textDescription.maxLines = COLLAPSED_MAX_LINES
        setOnClickListener {
            expanded = !expanded
            // Int.MAX_VALUE lifts the line limit entirely.
            textDescription.maxLines = if (expanded) Int.MAX_VALUE else COLLAPSED_MAX_LINES
        }
    }

    fun setDescription(description: String) {
        textDescription.text = description
    }

    private companion object {
        const val COLLAPSED_MAX_LINES = 3
    }
}
