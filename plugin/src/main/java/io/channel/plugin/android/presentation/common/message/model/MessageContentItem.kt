/*
 * Builds a message item from an optional Message plus marketing and alert-level data, without
 * chat-level state, a badge or dimming.
 */
package io.channel.plugin.android.presentation.common.message.model

import com.dordavel.channel.plugin.android.model.rest.Marketing
import com.dordavel.channel.plugin.android.model.rest.Message
import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.model.api.plainText
import io.channel.plugin.android.model.enumerate.AlertLevel

/**
 * chatId becomes an empty string when message is null. shouldDim stays false even for a deleted
 * message, so isMessageDeleted is the only deletion signal this item carries.
 */
class MessageContentItem(
    override val avatarUrl: String?,
    override val name: String?,
    val marketing: Marketing?,
    val alertLevel: AlertLevel?,
    message: Message?
): BaseMessageContentItem(
    chatId = message?.chatId ?: "",
    messageId = message?.id,
    plainText = message?.plainText,
    blocks = message?.blocks,
    files = message?.files,
    webPage = message?.webPage,
    buttons = message?.buttons,
    form = message?.form,
    timestamp = message?.createdAt.orElse(0),
    badgeItem = null,
    isMessageDeleted = message?.isDeleted ?: false,
    shouldDim = false,
    messageMeet = message?.meet,
    carousel = message?.carousel
)
