package io.channel.plugin.android.model.enumerate

/**
 * The kind of value a form field holds.
 */
enum class DataType {
    STRING,
    LIST
}
