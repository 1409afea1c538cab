package io.channel.plugin.android.feature.chat.enumerate

/**
 * Where a message's form stands; no value is named in the code yet.
 */
enum class FormState
