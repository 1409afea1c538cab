package io.channel.plugin.android.model.request_body

/**
 * Body of a command's auto-complete call: the input so far and the parameter being filled.
 */
data class CallCommandAutoCompleteRequestBody(
    val input: CallCommandRequestBody.Input?,
    val commandInput: Map<String, Any?>,
    val focused: String,
    val locale: String
)
