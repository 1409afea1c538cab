package io.channel.plugin.android.feature.chat.command.input

/**
 * The footer's command input, with the element that holds the focus.
 */
class CommandInputState {
    class FocusedElement
}
