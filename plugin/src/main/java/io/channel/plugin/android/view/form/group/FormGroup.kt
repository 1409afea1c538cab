/*
 * Lays out one vertical form field: a title on top, then a vertical container 4dp below it, which
 * subclasses fill during their own init. setData sends the first value through handleData with
 * init true, so a subclass can tell it apart from what the user enters.
 */
package io.channel.plugin.android.view.form.group

import android.content.Context
import android.util.TypedValue
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.view.base.ChLinearLayout

/**
 * One field of a form: its title above a [container] the subclass fills with its input or value.
 * The field at [index] of the form shows the data given to [setData] and the errors given to
 * [handleError]. A required field that can still be filled in marks its title with "*".
 */
internal abstract class FormGroup(
    context: Context,
    title: String?,
    required: Boolean,
    readOnly: Boolean,
    val index: Int,
) : ChLinearLayout(context) {

    private val titleView = ChTextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(ColorSpec.Semantic(R.color.ch_txt_black_dark))
        // readOnly turns the star off, since a shown answer can't be filled in; a required field
        // with a null title still shows " *".
        text = if (required && !readOnly) "${title.orEmpty()} *" else title
    }

    protected val container = ChLinearLayout(context).apply {
        orientation = VERTICAL
    }

    init {
        orientation = VERTICAL
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            // The 4dp gap is converted to pixels and truncated, e.g. density 2.625 gives 10.5, so
            // 10px.
            topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
        })
    }

    /**
     * Shows [data] as the field's first value.
     */
    open fun setData(data: Any?) {
        handleData(data, true)
    }

    abstract fun handleError(message: String?)

    /**
     * [init] is true when the value comes from [setData] rather than from the user.
     */
    abstract fun handleData(data: Any?, init: Boolean)
}
