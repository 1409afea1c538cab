package io.channel.plugin.android.model.api

/**
 * The workflow step handling a chat, which a sent message answers.
 */
data class Handling(
    val type: String?
)
