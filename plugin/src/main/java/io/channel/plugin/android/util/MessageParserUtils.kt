/*
 * Turns message text and nested block trees into spannable text with MessageParser. parseBlocks
 * walks each block depth first, writes the rendered span back onto the block itself and appends
 * its text to one shared BlockParseResult, so the output follows block order. Errors are swallowed
 * rather than thrown: a text block that fails to parse falls back to its raw value, and an
 * exception elsewhere stops only the remaining work of the block where it was raised.
 */
package io.channel.plugin.android.util

import android.text.SpannableStringBuilder
import com.dordavel.channel.plugin.android.model.etc.BlockParseResult
import com.dordavel.channel.plugin.android.model.rest.Block
import com.dordavel.channel.plugin.android.model.rest.Marketing
import com.dordavel.channel.plugin.android.util.message.MessageParseOptions
import com.dordavel.channel.plugin.android.util.message.MessageParser

object MessageParserUtils {
    @JvmStatic
    @JvmOverloads
    fun parseText(
        parseText: String?,
        chatId: String? = null,
        options: MessageParseOptions = getDefaultParseOption()
    ): SpannableStringBuilder {
        // A null input skips parsing and yields an empty builder.
        return parseText?.let { messageString ->
            MessageParser(options, chatId).run {
                parse(messageString)
            }
        }?.plainTextBuilder ?: SpannableStringBuilder()
    }

    @JvmStatic
    @JvmOverloads
    fun parseBlocks(
        blocks: List<Block>?,
        marketing: Marketing? = null,
        chatId: String? = null,
        messageId: String? = null,
        options: MessageParseOptions = getDefaultParseOption()
    ): BlockParseResult {
        val blockParseResult = BlockParseResult()
        // A null block list returns an empty result.
        blocks?.run {
            forEach {
                parseBlock(blockParseResult, options, marketing, it, chatId, messageId)
            }
        }
        return blockParseResult
    }

    private fun parseBlock(
        blockParseResult: BlockParseResult,
        options: MessageParseOptions,
        marketing: Marketing?,
        block: Block?,
        chatId: String?,
        messageId: String?
    ) {
        runCatching {
            // Blocks with no type are ignored without any output.
            block ?: return@runCatching
            block.type ?: return@runCatching
            when {
                (block.type == "text") -> {
                    parseTextBlock(blockParseResult, options, marketing, block, chatId, messageId)
                }
                (block.type == "code") && !block.value.isNullOrEmpty() -> {
                    block.formattedSpanMessage = SpannableStringBuilder(block.value)
                    blockParseResult.appendLine(block.value)
                }
                else -> {
                    // For "bullets" each child gets a bullet and a space appended just before it
                    // is parsed, so two text children "a" and "b" come out as "• a" and "• b";
                    // other container types concatenate their children with no prefix.
                    block.blocks?.forEach {
                        when (block.type) {
                            "bullets" -> blockParseResult.append("\u2022 ")
                            else -> { /* noop */ }
                        }
                        parseBlock(blockParseResult, options, marketing, it, chatId, messageId)
                    }
                }
            }
        }
    }

    private fun parseTextBlock(
        blockParseResult: BlockParseResult,
        options: MessageParseOptions,
        marketing: Marketing?,
        block: Block,
        chatId: String?,
        messageId: String?,
    ) {
        // A null here means the parse threw; the raw value is then stored unformatted and the
        // block is never marked emoji-only.
        parseTextBlockValue(options, marketing, block, chatId, messageId)?.let {
            block.formattedSpanMessage = it.plainTextBuilder
            block.hasOnlyEmoji = it.hasOnlyEmoji()
            blockParseResult.appendLine(it)
        } ?: run {
            block.formattedSpanMessage = SpannableStringBuilder(block.value)
            block.hasOnlyEmoji = false
            blockParseResult.appendLine(block.value)
        }
    }

    private fun parseTextBlockValue(
        options: MessageParseOptions,
        marketing: Marketing?,
        block: Block,
        chatId: String?,
        messageId: String?
    ): BlockParseResult? {
        // Any exception from MessageParser becomes null here, which triggers the raw-text fallback
        // in parseTextBlock.
        return runCatching {
            MessageParser(options, chatId, marketing, messageId).run {
                parse(block.value)
            }
        }.getOrNull()
    }

    /**
     * A new options object is built for each call that omits options, with variable substitution
     * turned off.
     */
    private fun getDefaultParseOption(): MessageParseOptions {
        return MessageParseOptions.MessageParseOptionsBuilder.create()
            .withEnableVariable(false)
            .build()
    }
}
