/*
 * With no SerializedName, Gson matches each value by its constant name.
 */
package io.channel.plugin.android.model.enumerate

/**
 * The kind of value a form field holds; a DATETIME is a timestamp in milliseconds.
 */
enum class DataType {
    STRING,
    LIST,
    DATETIME
}
