package io.channel.plugin.android.model.enumerate

/**
 * The kind of input a form field asks for: plain text, or a mobile number after a country code.
 */
enum class FormGroupType {
    TEXT,
    MOBILE_NUMBER
}
