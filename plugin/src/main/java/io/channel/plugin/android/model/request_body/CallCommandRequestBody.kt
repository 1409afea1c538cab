/*
 * Input pairs a topic id with a channel context string, and the trigger records what started the
 * call.
 */
package io.channel.plugin.android.model.request_body

import io.channel.plugin.android.model.event.Trigger

/**
 * Body of a command call. input names the chat the command runs in, when there is one.
 */
data class CallCommandRequestBody(
    val input: Input?,
    val commandInput: Map<String, Any?>,
    val trigger: Trigger,
    val locale: String
) {
    data class Input(
        val topicId: String,
        val channelContext: String
    )
}
