/*
 * Thread record tied to a chat; duration and completion are optional.
 */
package io.channel.plugin.android.model.api

data class MessageAlfThread(
    val id: String,
    val chatType: String,
    val chatId: String,
    val duration: Long?,
    val completed: Boolean?
)
