package io.channel.plugin.android.feature.chat.enumerate

/**
 * What updating a message in the chat list did; no value is named in the code yet.
 */
enum class MessageItemUpdateResult
