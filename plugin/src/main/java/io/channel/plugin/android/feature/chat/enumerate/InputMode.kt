package io.channel.plugin.android.feature.chat.enumerate

/**
 * What the chat input is taking.
 */
enum class InputMode {
    Text
}
