/*
 * Parsed message text blocks, nested through blocks.
 */
package com.dordavel.channel.plugin.android.model.rest

/**
 * One block of message text: "text", "code" or a container such as "bullets" with child blocks.
 * formattedSpanMessage and hasOnlyEmoji are filled in when the blocks are parsed.
 */
class Block(
    val type: String?,
    val value: String?,
    val blocks: List<Block>?
) {
    @Transient
    var formattedSpanMessage: CharSequence? = null

    /**
     * JvmName makes the Java getter hasOnlyEmoji(), which is how Message.hasGiantEmoji calls it.
     */
    @Transient
    @get:JvmName("hasOnlyEmoji")
    var hasOnlyEmoji: Boolean = false
}
