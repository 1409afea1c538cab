/*
 * Flattens message blocks into one plain string, with a newline between blocks and bullet items
 * prefixed by "• ".
 */
package io.channel.plugin.android.extension

import android.text.SpannableStringBuilder
import com.dordavel.channel.plugin.android.model.rest.Block

fun List<Block>.toSinglePlainText(): String {
    return SpannableStringBuilder().apply {
        this@toSinglePlainText.forEach { block ->
            if (this.isNotEmpty()) append('\n')
            when (block.type) {
                "text", "code" -> {
                    // A text or code block with no formatted message still contributes a line
                    // break.
                    append(block.formattedSpanMessage ?: "\n")
                }
                "bullets" -> {
                    block.blocks.orEmpty().forEachIndexed { index, valueBlock ->
                        if (valueBlock.formattedSpanMessage != null) {
                            append("\u2022 ")
                            append(valueBlock.formattedSpanMessage)

                            // No newline after the final bullet; the next block's separator
                            // supplies it.
                            if (index != block.blocks.orEmpty().size - 1) {
                                append('\n')
                            }
                        }
                    }
                }
                else -> {}
            }
        }
    }.toString()
}
