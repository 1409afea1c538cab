/*
 * Runs MessageParserUtils.parseBlocks over text blocks and checks both outputs: the joined plain
 * text it returns and the formatted span text and only-emoji flag it stores on each block. The
 * text covers markup, a variable with a fallback, emoji shortcodes, an entity and a link.
 * Malformed markup falls back per block to the raw value. TextMessageView then shows the
 * only-emoji flag picking the large text size.
 */
package io.channel.plugin.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.model.etc.BlockParseResult;
import com.dordavel.channel.plugin.android.model.rest.Block;
import com.dordavel.channel.plugin.android.view.layout.message.TextMessageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MessageParserUtilsTest {

    /**
     * Builds a block of type text whose raw value is the markup string. The third constructor
     * argument is null.
     */
    private static Block text(String value) {
        return new Block("text", value, null);
    }

    @Test
    public void blocksParseIntoPlainTextAndSpans() {
        // The variable has no value, so its fallback friend is shown in bold. The shortcode
        // becomes one character, the entity becomes a literal <, and the link keeps only its
        // label, here.
        Block block = text("Hi <b>${name|friend}</b> :smile: &lt;3 <link type=\"url\" value=\"https://x.y\">here</link>");

        BlockParseResult result = MessageParserUtils.parseBlocks(Collections.singletonList(block));

        // The expected character is built from its code point, which is what the :smile: shortcode
        // must turn into.
        String smile = new String(Character.toChars(0x1F604));
        assertEquals("Hi friend " + smile + " <3 here", result.getPlainText());

        Spanned spanned = (Spanned) block.getFormattedSpanMessage();
        assertEquals("Hi friend " + smile + " <3 here", spanned.toString());
        StyleSpan bold = spanned.getSpans(0, spanned.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("friend", spanned.subSequence(spanned.getSpanStart(bold), spanned.getSpanEnd(bold)).toString());
        ClickableSpan link = spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0];
        assertEquals("here", spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString());

        // Clicking the span starts an activity whose data is the link's value attribute, and
        // Robolectric records that start.
        link.onClick(new View(RuntimeEnvironment.getApplication()));
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://x.y", opened.getDataString());
        assertFalse(block.hasOnlyEmoji());
    }

    @Test
    public void malformedBlockFallsBackToItsRawText() {
        // The unclosed tag fails only its own block, which keeps its raw text. The next block
        // still parses, and the plain texts are joined with a newline.
        Block broken = text("<b>never closed");
        Block fine = text("<i>ok</i>");

        BlockParseResult result = MessageParserUtils.parseBlocks(Arrays.asList(broken, fine));

        assertEquals("<b>never closed", broken.getFormattedSpanMessage().toString());
        assertFalse(broken.hasOnlyEmoji());
        assertEquals("<b>never closed\nok", result.getPlainText());
    }

    @Test
    public void onlyEmojiTextIsGiantEmoji() {
        // Only the first block is made only of known shortcodes and spaces. Text beside an emoji,
        // or an unknown shortcode, clears the flag, and the unknown one stays literal.
        Block emoji = text(":smile: :heart:");
        Block mixed = text("hi :smile:");
        Block unknown = text(":no_such_emoji:");

        MessageParserUtils.parseBlocks(Arrays.asList(emoji, mixed, unknown));

        assertTrue(emoji.hasOnlyEmoji());
        assertFalse(mixed.hasOnlyEmoji());
        assertFalse(unknown.hasOnlyEmoji());
        assertEquals(":no_such_emoji:", unknown.getFormattedSpanMessage().toString());

        // A lone only-emoji block renders at the big text size (54px without attributes), other text at 15px.
        TextMessageView view = new TextMessageView(RuntimeEnvironment.getApplication());
        view.setBlocks(Collections.singletonList(emoji));
        assertEquals(54f, shownText(view).getTextSize(), 0f);
        view.setBlocks(Collections.singletonList(mixed));
        assertEquals(15f, shownText(view).getTextSize(), 0f);
        assertEquals("hi " + new String(Character.toChars(0x1F604)), shownText(view).getText().toString());
    }

    /**
     * Reaches the text by position: the view's first child holds the blocks, and each block's
     * second child is the TextView. A layout change breaks this helper.
     */
    private static TextView shownText(TextMessageView view) {
        ViewGroup blocks = (ViewGroup) view.getChildAt(0);
        ViewGroup block = (ViewGroup) blocks.getChildAt(0);
        return (TextView) block.getChildAt(1);
    }
}
