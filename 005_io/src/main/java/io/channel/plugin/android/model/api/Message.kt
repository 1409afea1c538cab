/*
 * Derives display data from a Message: plain text from parsed blocks or the web page URL, whether
 * a bot sent it under the FRONTALF prefix, and whether its root can be shown.
 */
package io.channel.plugin.android.model.api

import com.dordavel.channel.plugin.android.model.rest.Message
import io.channel.plugin.android.util.MessageParserUtils

internal val Message.plainText: String?
    get() {
        // Without a chatId the result is null, even when a web page URL exists.
        val chatId = chatId ?: return null

        // Null or empty blocks skip parsing and fall through to the web page URL.
        val blockPlainText = blocks?.takeIf { it.isNotEmpty() }?.let {
            MessageParserUtils.parseBlocks(
                blocks = it,
                marketingPush = marketing,
                chatId = chatId,
                messageId = id
            )?.plainText
        }

        return blockPlainText ?: webPage?.url
    }

internal fun Message.isSentFromFrontAlf(): Boolean {
    return this.personId.let {
        val frontAlfKey = "FRONTALF"
        // For example, "FRONTALF-12" gives "FRONTALF"; a null personId gives null, so the check is
        // false.
        val frontAlfStartWith = it?.split("-")?.firstOrNull()
        personType == "bot" && frontAlfStartWith == frontAlfKey
    }
}

internal val Message.canRenderRootMessage: Boolean get() {
    // the root message stays hidden while its Alf thread is not completed
    val frontAlfCompleted = alfThread?.let { it.completed == true } ?: true
    return frontAlfCompleted
}
