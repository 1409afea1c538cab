/*
 * Wraps a received message and its optional user chat for display as a popup, deciding whether the
 * popup should alert and building its row from the author profile that ProfileSelector resolves.
 */
package io.channel.plugin.android.model.etc

import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.UserChat
import io.channel.plugin.android.presentation.common.message.model.MessageContentItem
import io.channel.plugin.android.selector.ProfileSelector

data class PopupMessage(
    val message: Message,
    private val userChat: UserChat?
) {
    /**
     * True only when the chat is absent or has no handling, and the message carries no marketing
     * data; either one present keeps the popup silent.
     */
    val shouldRingAlarm: Boolean
        get() = userChat?.handling == null && message.marketing == null

    /**
     * The message as a popup row, named and pictured by its author's profile.
     */
    val item: MessageContentItem
        get() = ProfileSelector.getMessageAuthorProfile(message).let { profile ->
            MessageContentItem(profile?.avatarUrl, profile?.name, message.marketing, null, message)
        }

    companion object {
        @JvmStatic
        fun newInstance(message: Message, userChat: UserChat?) = PopupMessage(message, userChat)
    }
}
