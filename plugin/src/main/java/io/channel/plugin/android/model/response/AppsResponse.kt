package io.channel.plugin.android.model.response

import io.channel.plugin.android.model.api.Command

/**
 * The apps installed in the channel: the commands they offer in the chat input.
 */
data class AppsResponse(
    val commands: List<Command>?
)
