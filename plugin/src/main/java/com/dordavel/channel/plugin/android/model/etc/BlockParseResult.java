/*
 * Collects text into one SpannableStringBuilder through the append methods. A nested result is
 * merged with appendLine(BlockParseResult), which keeps its spans. getPlainText() trims trailing
 * line breaks only when read, so the builder keeps them.
 */
package com.dordavel.channel.plugin.android.model.etc;

import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;

/**
 * Parsed message text: the styled text (spans kept) and whether it held only emoji.
 */
public class BlockParseResult {

    private final SpannableStringBuilder plainTextBuilder;
    private final boolean onlyEmoji;

    public BlockParseResult() {
        // An empty builder with onlyEmoji false. There is no setter, so the flag is fixed at
        // construction.
        this(new SpannableStringBuilder(), false);
    }

    public BlockParseResult(SpannableStringBuilder plainTextBuilder, boolean onlyEmoji) {
        this.plainTextBuilder = plainTextBuilder;
        this.onlyEmoji = onlyEmoji;
    }

    public SpannableStringBuilder getPlainTextBuilder() {
        return plainTextBuilder;
    }

    /**
     * The text without spans and without the trailing line break; null when nothing was appended.
     */
    @Nullable
    public String getPlainText() {
        String text = plainTextBuilder.toString();
        int end = text.length();
        // Strips every trailing line break, not just one. For example, "hi\n\n" gives "hi", and a
        // builder holding only "\n" gives null.
        while (end > 0 && text.charAt(end - 1) == '\n') {
            end--;
        }
        return end == 0 ? null : text.substring(0, end);
    }

    public boolean hasOnlyEmoji() {
        return onlyEmoji;
    }

    public void append(String text) {
        plainTextBuilder.append(text);
    }

    /**
     * A null text still adds the line break, leaving an empty line.
     */
    public void appendLine(@Nullable String text) {
        if (text != null) {
            plainTextBuilder.append(text);
        }
        plainTextBuilder.append('\n');
    }

    public void appendLine(BlockParseResult result) {
        // SpannableStringBuilder.append copies the spans of the appended text, so the nested
        // result's styling survives the merge.
        plainTextBuilder.append(result.getPlainTextBuilder());
        plainTextBuilder.append('\n');
    }
}
