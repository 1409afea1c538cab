/*
 * Holds one message's image attachments together with its author profile, marketing data, creation
 * time and chat id, for use in the photo album.
 */
package io.channel.plugin.android.activity.photo_album.model

import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.model.rest.Marketing
import com.dordavel.channel.plugin.android.model.rest.Message
import io.channel.plugin.android.model.entity.ProfileEntity
import io.channel.plugin.android.selector.ProfileSelector
import kotlin.jvm.JvmStatic

data class PhotoAlbumItem(
    val messageId: String,
    val profile: ProfileEntity?,
    val marketing: Marketing?,
    val files: List<File>,
    val createdAt: Long,
    val chatId: String
) {
    companion object {
        /**
         * Returns null when the message has no files or none of them is an image. Non-image files
         * are dropped, so every item built here has at least one image.
         */
        @JvmStatic
        fun from(message: Message): PhotoAlbumItem? {
            val messageFiles = message.files ?: return null
            val imageFiles = messageFiles.filter(File::isImage)
            if (imageFiles.isEmpty()) return null

            val profile = ProfileSelector.getMessageAuthorProfile(message)
            return PhotoAlbumItem(
                messageId = message.id,
                profile = profile,
                marketing = message.marketing,
                files = imageFiles,
                createdAt = message.createdAt!!,
                chatId = message.chatId ?: ""
            )
        }
    }
}
