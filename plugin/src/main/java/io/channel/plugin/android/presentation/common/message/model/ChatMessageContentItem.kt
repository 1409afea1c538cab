/*
 * Builds a message item for a user chat from an optional Message. The chat id comes from the
 * UserChat, and the item is dimmed when the message is deleted or the chat is closed.
 */
package io.channel.plugin.android.presentation.common.message.model

import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.UserChat
import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.model.api.UserChatState
import io.channel.plugin.android.model.api.plainText

/**
 * A null message still yields a valid item: its content fields are null, isMessageDeleted is
 * false, and shouldDim then depends only on the chat state. For example, a live message in a
 * Closed chat is dimmed but not marked deleted.
 */
class ChatMessageContentItem(
    override val avatarUrl: String?,
    override val name: String?,
    val updatedAt: Long,
    val isAi: Boolean,
    badgeItem: BadgeItem?,
    val userChat: UserChat,
    message: Message?
): BaseMessageContentItem(
    chatId = userChat.id,
    messageId = message?.id,
    plainText = message?.plainText,
    blocks = message?.blocks,
    files = message?.files,
    webPage = message?.webPage,
    buttons = message?.buttons,
    form = message?.form,
    timestamp = message?.createdAt.orElse(0),
    badgeItem = badgeItem,
    isMessageDeleted = message?.isDeleted ?: false,
    shouldDim = message?.isDeleted == true || userChat.state == UserChatState.Closed,
    messageMeet = message?.meet,
    carousel = message?.carousel
)
