package io.channel.plugin.android.model.api

/**
 * A choice button of a workflow step shown under the chat.
 */
data class WorkflowButton(
    val id: String,
    val name: String
)
