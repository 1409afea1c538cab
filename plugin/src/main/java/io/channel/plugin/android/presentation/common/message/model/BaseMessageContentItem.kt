/*
 * Defines the common shape of a rendered message: chat and message ids, text, blocks, attachments,
 * buttons, form, meeting and carousel content, plus display flags. Subclasses fill these fields
 * from their own sources, and every item also satisfies ProfileEntity for showing the sender.
 */
package io.channel.plugin.android.presentation.common.message.model

import com.dordavel.channel.plugin.android.model.rest.Block
import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.model.rest.WebPage
import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.model.api.Carousel
import io.channel.plugin.android.model.api.MessageMeet
import io.channel.plugin.android.model.entity.Form
import io.channel.plugin.android.model.entity.ProfileEntity

/**
 * Because the class is sealed, its subclasses must sit in this package and module, so a when over
 * it can list them exhaustively.
 */
sealed class BaseMessageContentItem(
    val chatId: String,
    val messageId: String?,
    val plainText: String?,
    val blocks: List<Block>?,
    val files: List<File>?,
    val webPage: WebPage?,
    val buttons: List<Button>?,
    val form: Form?,
    val timestamp: Long,
    val badgeItem: BadgeItem?,
    val isMessageDeleted: Boolean,
    val shouldDim: Boolean,
    val messageMeet: MessageMeet?,
    val carousel: Carousel?
): ProfileEntity
