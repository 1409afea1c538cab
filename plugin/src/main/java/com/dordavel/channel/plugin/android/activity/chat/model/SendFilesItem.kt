/*
 * Represents an outgoing batch of picked files on top of SendItem's chat, page, time, request id
 * and state. The first file's name, its uri and the file count are read once at construction. A
 * state change builds a copy with the same fields. recreate builds a fresh item with a new time, a
 * new request id and the WAITING state. The key and type depend on whether the state is FAIL.
 */
package com.dordavel.channel.plugin.android.activity.chat.model

import android.net.Uri
import com.dordavel.channel.plugin.android.activity.chat.type.ContentType
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType
import com.dordavel.channel.plugin.android.enumerate.SendingState
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem
import com.dordavel.channel.plugin.android.util.Utils

internal class SendFilesItem(
    chatId: String?,
    page: String?,
    val files: List<FileItem>,
    createdAt: Long = System.currentTimeMillis(),
    requestId: String = Utils.generateRequestId(createdAt),
    sendingState: SendingState = SendingState.WAITING
) : SendItem(
    chatId,
    page,
    createdAt,
    requestId,
    sendingState
) {
    val firstFileName: String = files.firstOrNull()?.name.orEmpty()
    val firstFileUri: Uri? = files.firstOrNull()?.uri
    val filesCount = files.size

    fun hasSingleFile(): Boolean = filesCount == 1
    /**
     * An empty list counts as multiple, since a filesCount of 0 is not 1.
     */
    fun hasMultipleFiles(): Boolean = !hasSingleFile()

    /**
     * Returns -1 when no file has that name, and the first index when names repeat.
     */
    fun getIndexOfFileName(fileName: String) =
        files.indexOfFirst { it.name == fileName }

    override fun recreateWithSendingStateOf(newState: SendingState): SendItem {
        return SendFilesItem(
            chatId = chatId,
            page = page,
            files = files,
            createdAt = createdAt,
            requestId = requestId,
            sendingState = newState
        )
    }

    override fun recreate(): SendItem {
        return SendFilesItem(
            chatId = chatId,
            page = page,
            files = files
        )
    }

    override fun shouldShowTempMessage() = false

    override fun getPrimaryKey(): Long =
        if (state == SendingState.FAIL) Long.MAX_VALUE - 1 else Long.MAX_VALUE

    override fun getType(): MessageType =
        if (state == SendingState.FAIL) MessageType.FAILED_FILE else MessageType.SENDING_FILE

    override fun getContentType(): ContentType = ContentType.FILE
}
