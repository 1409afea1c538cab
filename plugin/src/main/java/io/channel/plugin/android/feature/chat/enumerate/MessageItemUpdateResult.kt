/*
 * ChatPresenter adds a socket message as a new row only when the update returns NOT_FOUND.
 */
package io.channel.plugin.android.feature.chat.enumerate

/**
 * What updating a message in the chat list did: its row was replaced, or the list had no row of
 * that message.
 */
enum class MessageItemUpdateResult {
    UPDATED,
    NOT_FOUND
}
