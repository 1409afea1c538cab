/*
 * Turns a map of messages and per-message delta lists into what a streaming thread row shows.
 * Messages flagged as thread messages are sorted by creation time, and the newest one supplies the
 * title, icon name and body text. Body text prefers the progress plainText and otherwise joins
 * that message's deltas. Every value is computed once at construction, so newer data needs a new
 * instance.
 */
package io.channel.plugin.android.view.alf

import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.model.rest.Message

import io.channel.plugin.android.model.api.MessageAlfProgress
import io.channel.plugin.android.model.socket.Delta

data class AlfThreadInfo(
    val messageMap: Map<String, Message>,
    val deltaMap: Map<String, List<Delta>>
) {
    // ALF 스레드 메시지만 골라 생성 시간 순으로 정렬
    private val threadMessages: List<Message> = messageMap.values.toList()
        .asSequence()
        .filter { it.alfThreadMsg }
        .sortedBy { it.createdAt }
        .toList()

    private val lastMessage = threadMessages.lastOrNull()
    
    private val lastAlfProgress: MessageAlfProgress? = lastMessage?.alfProgress
    
    /**
     * Searches all messages for the root, not only the thread messages; with no root or no
     * alfThread on it, the result is false.
     */
    private val isAlfThreadCompleted: Boolean = messageMap.values.firstOrNull { it.alfThreadRoot }?.alfThread?.completed == true
    
    private val lastTitle = lastAlfProgress?.title
    
    private val lastPlainText = lastMessage?.id?.let { getPlainTextByMessageId(it) }

    fun getThreadMessages(): List<Message> = threadMessages

    fun isAlfThreadCompleted(): Boolean = isAlfThreadCompleted
    
    fun getLastTitle(): String? = lastTitle

    fun lastIcon(): Int {
        return when (lastAlfProgress?.iconName) {
            "alf-filled" -> R.drawable.ch_icon_alf_filled
            "search" -> R.drawable.ch_icon_search
            "chat-Progress" -> R.drawable.ch_icon_chat_progress
            else -> R.drawable.ch_icon_alf_filled
        }
    }
    
    /**
     * True for "alf-filled" and also for a null or unrecognised icon name, since those fall back
     * to the same drawable.
     */
    fun shouldSpin(): Boolean {
        return lastIcon() == R.drawable.ch_icon_alf_filled
    }
    
    fun getLastPlainText(): String? = lastPlainText

    fun getPlainTextByMessageId(messageId: String): String? {
        val alfProgress = messageMap[messageId]?.alfProgress
        val plainText = alfProgress?.plainText
        return if (plainText.isNullOrEmpty()) {
            // 인덱스가 0부터 끊김 없이 이어지는 델타만 이어 붙임
            val deltas = deltaMap[messageId]?.sortedBy { it.index } ?: emptyList()
            val result = StringBuilder()
            var expectedIndex = 0
            for (delta in deltas) {
                // Example: indices 0, 1, 3 join only 0 and 1; duplicates 0, 0, 1 stop at the
                // second 0. No deltas yields an empty string, not null.
                if (delta.index != expectedIndex) break
                result.append(delta.value)
                expectedIndex++
            }
            result.toString()
        } else {
            alfProgress?.plainText
        }
    }
}
