/*
 * Form.Input's constructor defaults to TEXT, and values match JSON by constant name.
 */
package io.channel.plugin.android.model.enumerate

/**
 * The kind of input a form field asks for: plain text, a mobile number after a country code, or a
 * date and time from the date-time picker.
 */
enum class FormGroupType {
    TEXT,
    MOBILE_NUMBER,
    DATE_TIME
}
