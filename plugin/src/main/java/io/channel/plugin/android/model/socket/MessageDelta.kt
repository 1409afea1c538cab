/*
 * Pairs a message with its delta and exposes the message's ids directly.
 */
package io.channel.plugin.android.model.socket

import com.dordavel.channel.plugin.android.model.rest.Message

internal data class MessageDelta(
    val message: Message,
    val delta: Delta
) {
    /**
     * Read once at construction, and left out of equals and copy.
     */
    val id: String = message.id
    val rootMessageId: String? = message.rootMessageId
}
