package io.channel.plugin.android.model.enumerate

/**
 * The kind of input a form field asks for.
 */
enum class FormGroupType {
    MOBILE_NUMBER
}
