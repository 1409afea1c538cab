/*
 * Builds a welcome message item that belongs to no chat or stored message, with its content taken
 * from a NestedMessage.
 */
package io.channel.plugin.android.presentation.common.message.model

import io.channel.plugin.android.model.api.NestedMessage

/**
 * plainText comes from its own parameter, not from nestedMessage. chatId is empty, messageId is
 * null and timestamp is 0, and the badge, meet, carousel and dimming are all off.
 */
class WelcomeMessageContentItem(
    override val avatarUrl: String?,
    override val name: String?,
    plainText: String?,
    nestedMessage: NestedMessage?,
) : BaseMessageContentItem(
    chatId = "",
    messageId = null,
    plainText = plainText,
    blocks = nestedMessage?.blocks,
    files = nestedMessage?.files,
    webPage = nestedMessage?.webPage,
    buttons = nestedMessage?.buttons,
    form = nestedMessage?.form,
    timestamp = 0,
    badgeItem = null,
    isMessageDeleted = false,
    shouldDim = false,
    messageMeet = null,
    carousel = null
)
