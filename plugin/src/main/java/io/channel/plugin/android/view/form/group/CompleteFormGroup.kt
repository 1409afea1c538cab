/*
 * Shows a read-only answer of a completed form: the value fixed at construction is rendered as
 * text in one ChTextView appended to the inherited container. setData discards its argument and
 * hands the stored value to super instead. handleData picks the text colour and formats whatever
 * data it receives, and handleError ignores every message.
 */
package io.channel.plugin.android.view.form.group

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.util.ParseUtils
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.extension.format
import io.channel.plugin.android.extension.ifTrue
import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.model.enumerate.DataType
import io.channel.plugin.android.model.enumerate.FormGroupType
import io.channel.plugin.android.store.SettingsStore

internal class CompleteFormGroup (
    context: Context,
    title: String?,
    required: Boolean,
    private val type: FormGroupType,
    private val dataType: DataType,
    private val value: Any?,
    index: Int
) : FormGroup(context, title, required, true, index) {

    /**
     * Declared above the init block, so Kotlin has already built it when that block adds it to the
     * container.
     */
    private val textView = ChTextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setLineSpacing(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, this.resources.displayMetrics),
            1f
        )
    }

    init {
        // Index -1 appends the text view after any views the container already holds, at full
        // width.
        container.addView(
            textView,
            -1,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )
    }

    // A completed form always shows the value it was created with
    override fun setData(data: Any?) {
        super.setData(this.value)
    }

    override fun handleError(message: String?) {}

    override fun handleData(data: Any?, init: Boolean) {
        // Null data picks ch_txt_black_dark, and any non-null data picks ch_txt_black_darkest.
        this.textView.setTextColor(
            ColorSpec.Semantic(
                ifTrue(data == null, R.color.ch_txt_black_dark, R.color.ch_txt_black_darkest)
            )
        )

        // When formatting yields null, for example for an empty list, the localized
        // ch.form.input.empty_value string for the current language is shown instead.
        this.textView.text = formatValue(data).orElse(
            ResUtils.getString(
                textView.context,
                SettingsStore.get().language.get(),
                "ch.form.input.empty_value"
            )
        )
    }

    /**
     * The parameter shadows the stored value property, so every branch formats the data passed in.
     * The group type is checked first, so a MOBILE_NUMBER group is formatted as a phone number
     * whatever its data type.
     */
    private fun formatValue(value: Any?): String? =
        when {
            type == FormGroupType.MOBILE_NUMBER -> {
                ParseUtils.formatPhoneNumber(context, value?.toString())
            }
            // An empty list maps to null rather than an empty string, so the empty-value text
            // appears; otherwise the items are joined as "a, b".
            dataType == DataType.LIST && value is List<*> -> {
                value
                    .map { it.format(context, dataType) }
                    .takeIf { it.isNotEmpty() }
                    ?.joinToString(", ")
            }
            else -> {
                value.format(context, dataType)
            }
        }
}
