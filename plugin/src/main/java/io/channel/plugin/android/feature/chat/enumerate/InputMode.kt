/*
 * ChatPresenter switches between these as command mode starts and ends.
 */
package io.channel.plugin.android.feature.chat.enumerate

/**
 * What the chat input is taking: text, or an app command with its parameters.
 */
enum class InputMode {
    Text,
    Command
}
