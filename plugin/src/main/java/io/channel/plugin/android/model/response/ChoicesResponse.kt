package io.channel.plugin.android.model.response

import io.channel.plugin.android.model.api.Choice

/**
 * The choices a command's auto-complete returns.
 */
data class ChoicesResponse(
    val choices: List<Choice>?
)
