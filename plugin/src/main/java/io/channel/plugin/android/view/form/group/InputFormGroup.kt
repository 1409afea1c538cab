/*
 * Builds one editable row: an optional country code view beside the text field, and an error line
 * under them. The text field's watcher sends each user edit to handleData with init false, which
 * turns the text into the reported value; setData sends the first value with init true, which only
 * fills the field. Every programmatic setText runs with filling set, so the watcher skips it. Both
 * pickers open dialogs that end by calling handleData.
 */
package io.channel.plugin.android.view.form.group

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.format.DateFormat
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChComponentDateTimePickerBinding
import com.dordavel.channel.plugin.android.global.Api
import com.dordavel.channel.plugin.android.model.rest.Country
import com.dordavel.channel.plugin.android.network.RestSubscriber
import com.dordavel.channel.plugin.android.open.option.Language
import com.dordavel.channel.plugin.android.util.CountryUtils
import com.dordavel.channel.plugin.android.view.textview.ChTextView
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.model.enumerate.FormGroupType
import io.channel.plugin.android.model.text.TextSpec
import io.channel.plugin.android.store.CountryStore
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.DateFormatStrategy
import io.channel.plugin.android.util.TimeUtils
import io.channel.plugin.android.view.base.ChLinearLayout
import io.channel.plugin.android.view.form.ChTextField
import io.channel.plugin.android.view.form.custom.CountryCodeView
import java.util.Calendar

/**
 * A field the user answers: a text field, after a country's code for a mobile number (whose value
 * is then "+<calling code><digits>"; the default country's until another is picked from the
 * countries list), or a date and time picked in the date-time picker (whose value is then its
 * timestamp). Each edit gives [onValueChange] the new value, null when the field is empty.
 */
internal class InputFormGroup(
    context: Context,
    private val title: String?,
    required: Boolean,
    private val type: FormGroupType,
    index: Int,
    private val onValueChange: (Any?) -> Unit,
) : FormGroup(context, title, required, false, index) {

    /**
     * Starts at the default country's code and changes only through setCountry, so reported
     * numbers carry the last country picked or matched.
     */
    private var callingCode = CountryUtils.getDefaultCallingCode()

    /**
     * Only mobile number fields get a country view, and the rest of the class tells a mobile field
     * by this being non-null.
     */
    private val countryCodeView = if (type == FormGroupType.MOBILE_NUMBER) {
        CountryCodeView(context).apply {
            setCountry(CountryUtils.getDefaultCountryCode(), callingCode)
            setOnClickListener { pickCountry() }
        }
    } else {
        null
    }

    val textField = ChTextField(context).apply {
        inputType = if (type == FormGroupType.MOBILE_NUMBER) InputType.TYPE_CLASS_PHONE else InputType.TYPE_CLASS_TEXT
        if (type == FormGroupType.DATE_TIME) {
            // Not focusable, so no keyboard opens and a tap goes to the picker; the text is only
            // set from a picked value.
            isFocusable = false
            setOnClickListener { pickDateTime() }
        }
    }

    // The picked date and time of a DATE_TIME field.
    private var dateTime: Long? = null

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
        // Zero width with weight 1 gives the text field all the width the country view leaves.
        row.addView(textField, LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        container.addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        container.addView(errorView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        textField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Changes made while filling come from handleData's own setText and are not
                // reported again.
                if (!filling) {
                    handleData(s?.toString(), false)
                }
            }
        })
    }

    /**
     * The countries come from the server once and stay in CountryStore; the picked one's code
     * leads the number.
     */
    private fun pickCountry() {
        // A null value means no list has been stored yet.
        val countries = CountryStore.get().countries.get()
        if (countries == null) {
            // On success the list is stored and pickCountry runs again, which now finds it and
            // shows the dialog.
            Api.getCountries().run(object : RestSubscriber<List<Country>>() {
                override fun onSuccess(result: List<Country>) {
                    CountryStore.get().countries.set(result)
                    pickCountry()
                }
            })
            return
        }
        AlertDialog.Builder(context)
            .setItems(countries.map { "${it.name} +${it.callingCode}" }.toTypedArray()) { _, which ->
                setCountry(countries[which])
                // Re-reports the typed digits under the new country without a new edit.
                handleData(textField.text?.toString(), false)
            }
            .show()
    }

    /**
     * The date and time pickers start at the field's value (else now); submit gives the field the
     * picked time, clear empties it.
     */
    private fun pickDateTime() {
        val picker = ChComponentDateTimePickerBinding.inflate(LayoutInflater.from(context))
        val dialog = AlertDialog.Builder(context).setView(picker.root).create()
        // Seconds and milliseconds are zeroed so a fresh pick lands on a whole minute; a stored
        // dateTime then replaces the whole time.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            dateTime?.let { timeInMillis = it }
        }
        val language = SettingsStore.get().language.get() ?: Language.ENGLISH
        // Rewrites both button labels from calendar, so each picker change shows at once; it also
        // runs once before the dialog opens, for the starting value.
        val showPicked = {
            picker.chButtonDateTimePickerCalendar.setText(
                TimeUtils.formatDate(context, calendar.timeInMillis, language, DateFormatStrategy.DATE_FIXED)
            )
            picker.chButtonDateTimePickerTime.setText(TimeUtils.formatTime(calendar.timeInMillis, language, DateFormat.is24HourFormat(context)))
        }
        with(picker) {
            chTextDateTimePickerTitle.text = title
            // calendar.set(year, month, day) keeps the hour and minute already picked.
            chDatePickerDateTimePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)) { _, year, month, day ->
                calendar.set(year, month, day)
                showPicked()
            }
            // Set before the listener is attached, so these starting values don't trigger
            // showPicked.
            chTimePickerDateTimePicker.hour = calendar.get(Calendar.HOUR_OF_DAY)
            chTimePickerDateTimePicker.minute = calendar.get(Calendar.MINUTE)
            chTimePickerDateTimePicker.setOnTimeChangedListener { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                showPicked()
            }
            chButtonDateTimePickerCalendar.setOnClickListener {
                chDatePickerDateTimePicker.visibility = View.VISIBLE
                chTimePickerDateTimePicker.visibility = View.GONE
            }
            chButtonDateTimePickerTime.setOnClickListener {
                chDatePickerDateTimePicker.visibility = View.GONE
                chTimePickerDateTimePicker.visibility = View.VISIBLE
            }
            chButtonDateTimePickerClose.setLeftIcon(R.drawable.ch_icon_cancel)
            chButtonDateTimePickerClose.setOnClickListener { dialog.dismiss() }
            chButtonDateTimePickerClear.setTextSpec(TextSpec.Translate("ch.form.date_time.clear"))
            chButtonDateTimePickerClear.setOnClickListener {
                handleData(null, false)
                dialog.dismiss()
            }
            chButtonDateTimePickerSubmit.setTextSpec(TextSpec.Translate("ch.form.submit"))
            chButtonDateTimePickerSubmit.setOnClickListener {
                // Picker changes live only in calendar until submit; the reported value is the
                // picked wall time in the device's default time zone, as epoch milliseconds.
                handleData(calendar.timeInMillis, false)
                dialog.dismiss()
            }
        }
        showPicked()
        dialog.show()
    }

    private fun setCountry(country: Country) {
        // callingCode changes along with the shown country, so the next report carries the new
        // prefix; other field types have no country view.
        callingCode = country.callingCode
        countryCodeView?.setCountry(country.code, country.callingCode)
    }

    /**
     * A ViewGroup's enabled flag doesn't reach its children, so the text field and country view
     * are set directly.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textField.isEnabled = enabled
        countryCodeView?.isEnabled = enabled
    }

    override fun handleError(message: String?) {
        errorView.text = message
        // Only null hides the line; an empty string leaves a blank error line visible.
        errorView.visibility = if (message == null) View.GONE else View.VISIBLE
    }

    override fun handleData(data: Any?, init: Boolean) {
        if (type == FormGroupType.DATE_TIME) {
            // Any Number is read as epoch milliseconds; anything else, such as a string, gives
            // null and an empty field.
            dateTime = (data as? Number)?.toLong()
            filling = true
            textField.setText(dateTime?.let { TimeUtils.formatDatetime(context, it, (SettingsStore.get().language.get() ?: Language.ENGLISH), DateFormatStrategy.DATE_FIXED) })
            filling = false
            // dateTime itself is reported, never the formatted text.
            if (!init) onValueChange(dateTime)
        } else if (init) {
            val text = data?.toString().orEmpty()
            // A number from another country shows that country's code, when the list is in.
            CountryStore.get().countries.get()
                ?.firstOrNull { countryCodeView != null && text.startsWith("+${it.callingCode}") }
                ?.let { setCountry(it) }
            filling = true
            // Only the current calling code is stripped: "+447700900123" with callingCode 44 shows
            // 7700900123, while a text with another prefix is shown whole, "+" included.
            textField.setText(if (countryCodeView != null) text.removePrefix("+$callingCode") else text)
            filling = false
        } else {
            val text = data?.toString().orEmpty()
            onValueChange(
                when {
                    // An empty field reports null, not "" or a bare calling code.
                    text.isEmpty() -> null
                    // E.g. callingCode 44 and text 7700900123 report +447700900123.
                    countryCodeView != null -> "+$callingCode$text"
                    else -> text
                }
            )
        }
    }
}
