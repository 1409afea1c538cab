package io.channel.plugin.android.model.api

/**
 * The workflow step handling a chat, which a sent message answers; a step that asks the user to
 * choose offers its buttons.
 */
data class Handling(
    val type: String?,
    val buttons: List<WorkflowButton>? = null
)
