package io.channel.plugin.android.model.api

/**
 * The AI agent part of a message: the documents its answer refers to.
 */
data class MessageAlf(
    val references: List<AlfReference>?
)
