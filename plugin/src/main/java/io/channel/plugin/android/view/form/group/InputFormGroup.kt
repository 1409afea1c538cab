package io.channel.plugin.android.view.form.group

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.util.CountryUtils
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.model.enumerate.FormGroupType
import io.channel.plugin.android.view.base.ChLinearLayout
import io.channel.plugin.android.view.form.ChTextField
import io.channel.plugin.android.view.form.custom.CountryCodeView

/**
 * A field the user answers: a text field, after the default country's code for a mobile number
 * (whose value is then "+<calling code><digits>"). Each edit gives [onValueChange] the new value,
 * null when the field is empty.
 */
internal class InputFormGroup(
    context: Context,
    title: String?,
    required: Boolean,
    private val type: FormGroupType,
    index: Int,
    private val onValueChange: (Any?) -> Unit,
) : FormGroup(context, title, required, false, index) {

    private val callingCode = CountryUtils.getDefaultCallingCode()

    private val countryCodeView = if (type == FormGroupType.MOBILE_NUMBER) {
        CountryCodeView(context).apply { setCountry(CountryUtils.getDefaultCountryCode(), callingCode) }
    } else {
        null
    }

    val textField = ChTextField(context).apply {
        inputType = if (type == FormGroupType.MOBILE_NUMBER) InputType.TYPE_CLASS_PHONE else InputType.TYPE_CLASS_TEXT
    }

    private val errorView = ChTextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setTextColor(ColorSpec.Semantic(R.color.ch_bgtxt_red_normal))
        visibility = View.GONE
    }

    // Set while setData fills the field, so the user's edits alone are reported.
    private var filling = false

    init {
        val row = ChLinearLayout(context).apply { orientation = HORIZONTAL }
        countryCodeView?.let { row.addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) }
        row.addView(textField, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        container.addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        container.addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        textField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!filling) {
                    handleData(s?.toString(), false)
                }
            }
        })
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textField.isEnabled = enabled
        countryCodeView?.isEnabled = enabled
    }

    override fun handleError(message: String?) {
        errorView.text = message
        errorView.visibility = if (message == null) View.GONE else View.VISIBLE
    }

    override fun handleData(data: Any?, init: Boolean) {
        if (init) {
            val text = data?.toString().orEmpty()
            filling = true
            textField.setText(if (countryCodeView != null) text.removePrefix("+$callingCode") else text)
            filling = false
        } else {
            val text = data?.toString().orEmpty()
            onValueChange(
                when {
                    text.isEmpty() -> null
                    countryCodeView != null -> "+$callingCode$text"
                    else -> text
                }
            )
        }
    }
}
