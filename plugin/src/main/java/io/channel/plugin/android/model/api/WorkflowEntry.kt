package io.channel.plugin.android.model.api

/**
 * The workflow that starts a new chat, and the bot that runs it.
 */
data class WorkflowEntry(
    val bot: Bot?
)
