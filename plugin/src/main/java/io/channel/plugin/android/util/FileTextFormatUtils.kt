/*
 * Picks a localized alt-text for attached files, based on their count and on whether all of them
 * are videos or images.
 */
package io.channel.plugin.android.util

import android.content.Context
import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.util.ResUtils

object FileTextFormatUtils {
    fun formatPlainTextMessage(
        context: Context,
        files: List<File>
    ): String {
        val isEveryVideo = files.all { it.isVideo }
        val isEveryImage = files.all { it.isImage }
        val isAttachmentOnly = files.size == 1

        // Video is checked before image. An empty list counts as all videos, so it gets the
        // "videos" key with a count of 0.
        val key = when {
            isAttachmentOnly && isEveryVideo -> "ch.popup.alt_text.video"
            isAttachmentOnly && isEveryImage -> "ch.popup.alt_text.image"
            isAttachmentOnly -> "ch.popup.alt_text.file"
            isEveryVideo -> "ch.popup.alt_text.videos"
            isEveryImage -> "ch.popup.alt_text.images"
            else -> "ch.popup.alt_text.files"
        }

        val text = ResUtils.getString(context, key)
        // Plural texts get the file count, so three images format with 3. Singular text is
        // returned unformatted.
        return if (isAttachmentOnly) text else String.format(text, files.size)
    }
}
