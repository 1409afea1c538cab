package io.channel.plugin.android.model.api

import com.dordavel.channel.plugin.android.model.rest.Message
import io.channel.plugin.android.util.MessageParserUtils

/**
 * This is null when chatId is null. Block text wins, and the web page URL is the fallback.
 */
val Message.plainText: String?
    get() = chatId?.let { chatId ->
        // block 기반 텍스트 추출, 텍스트 없을 시 Web Page 처리 (Web Page 가 다른 타입으로 변경될 경우 여기 로직 수정 필요)
        val blockPlainText: String? = blocks
            ?.takeIf { it.isNotEmpty() }
            ?.let { blocks ->
                MessageParserUtils.parseBlocks(blocks, marketing, chatId)?.plainText
            }

        blockPlainText ?: webPage?.url
    }

fun Message.isSentFromFrontAlf(): Boolean {
    // For example, a bot personId of "FRONTALF-1" matches, but "FRONTALF" alone also matches.
    val frontAlfKey: String? = personId?.split("-")?.firstOrNull()
    return personType == "bot" && frontAlfKey == "FRONTALF"
}

// alfThread completed된 후에만 rootMessage 보여주기 위한 필드
val Message.canRenderRootMessage: Boolean
    get() {
        // A thread whose completed is null keeps the root message hidden.
        return alfThread == null || alfThread?.completed == true
    }
