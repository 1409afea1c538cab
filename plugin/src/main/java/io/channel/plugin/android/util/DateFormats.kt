/*
 * A ThreadLocal gives each thread its own DateFormat, built lazily by a factory. The factory
 * functions below each return a fresh SimpleDateFormat for times, month and day, ISO dates or
 * years. Several patterns keep a literal %s in their output, which a caller fills with translated
 * words after formatting.
 */
package io.channel.plugin.android.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A date formatter safe to share between threads: each thread formats with its own instance made
 * by the factory. format takes a Date or epoch milliseconds.
 */
internal class DateFormatter(private val factory: () -> DateFormat) {
    /**
     * SimpleDateFormat keeps working state in its fields, so each thread gets its own instance;
     * initialValue runs the factory once per thread, on that thread's first get.
     */
    private val local = object : ThreadLocal<DateFormat>() {
        override fun initialValue(): DateFormat = factory()
    }

    /**
     * DateFormat.format(Object) takes a Date or a Number read as epoch milliseconds; any other
     * type throws IllegalArgumentException.
     */
    fun format(value: Any): String = local.get()!!.format(value)
}

internal fun buildFormatter(factory: () -> DateFormat): DateFormatter = DateFormatter(factory)

// Times: "오후 3:05", "午後 3:05", "3:05 PM", "15:05".
internal fun newTime12KoFormat(): DateFormat = SimpleDateFormat("a h:mm", Locale.KOREAN)
internal fun newTime12JaFormat(): DateFormat = SimpleDateFormat("a h:mm", Locale.JAPANESE)
/**
 * Locale.US keeps AM/PM markers and month names in English whatever the device locale.
 */
internal fun newTime12Format(): DateFormat = SimpleDateFormat("h:mm a", Locale.US)
internal fun newTime24Format(): DateFormat = SimpleDateFormat("HH:mm", Locale.US)

// Korean and Japanese dates leave a %s after the month and after the day for the translated
// "ch.month" and "ch.day" words: "3%s 5%s", "3%s5%s". Others read "Mar 5".
internal fun newDateKoFormat(): DateFormat = SimpleDateFormat("M'%s' d'%s'", Locale.KOREAN)
internal fun newDateJaFormat(): DateFormat = SimpleDateFormat("M'%s'd'%s'", Locale.JAPANESE)
internal fun newDateFormat(): DateFormat = SimpleDateFormat("MMM d", Locale.US)
internal fun newIsoDateFormat(): DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

internal fun newYearFormat(): DateFormat = SimpleDateFormat("yyyy", Locale.US)
// "2024%s", for the translated "ch.year" word.
internal fun newYearTranslatedFormat(): DateFormat = SimpleDateFormat("yyyy'%s'", Locale.US)
