package io.channel.plugin.android.model.api

/**
 * One allowed value of a command parameter: the name shown and the value sent.
 */
data class Choice(
    val name: String,
    val value: Any?
)
