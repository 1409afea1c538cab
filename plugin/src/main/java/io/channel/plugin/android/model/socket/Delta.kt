/*
 * Carries one field change at an index, with its value as a string.
 */
package io.channel.plugin.android.model.socket

data class Delta(
    val index: Int,
    val field: String,
    val value: String
)
