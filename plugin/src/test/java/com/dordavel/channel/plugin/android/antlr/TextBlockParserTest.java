/*
 * Parses one mixed string with TextBlockLexer and TextBlockParser and walks the tree with a
 * listener. The listener records each entered rule in order. The expected list shows how tags,
 * attributes, emoji, a variable with fallback, an escape and plain runs come out. It also shows
 * that a bare "<" not starting a tag is parsed as plain text.
 */
package com.dordavel.channel.plugin.android.antlr;

import static org.junit.Assert.assertEquals;

import com.dordavel.org.antlr.v4.runtime.CharStreams;
import com.dordavel.org.antlr.v4.runtime.CommonTokenStream;
import com.dordavel.org.antlr.v4.runtime.tree.ParseTreeWalker;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextBlockParserTest {

    @Test
    public void walksTagsEmojiVariablesAndEscapes() {
        TextBlockParser parser = new TextBlockParser(new CommonTokenStream(new TextBlockLexer(CharStreams.fromString(
                "Hi <b>${name|friend}</b> :smile: &lt;3 a < b <link type=\"url\" value=\"https://x.y\">here</link>"))));
        // block() is the entry rule; the whole input is parsed by this call.
        TextBlockParser.BlockContext block = parser.block();

        List<String> found = new ArrayList<>();
        ParseTreeWalker.DEFAULT.walk(new TextBlockParserBaseListener() {
            // A tag context holds more than one NAME, and index 0 is the opening name.
            @Override public void enterTag(TextBlockParser.TagContext ctx) { found.add("tag " + ctx.NAME(0).getText()); }
            @Override public void enterAttribute(TextBlockParser.AttributeContext ctx) {
                found.add("attribute " + ctx.NAME().getText() + "=" + ctx.attrValue().getText());
            }
            @Override public void enterEmoji(TextBlockParser.EmojiContext ctx) { found.add("emoji " + ctx.getText()); }
            @Override public void enterVariable(TextBlockParser.VariableContext ctx) { found.add("variable " + ctx.TEXT().getText()); }
            @Override public void enterVariableFallback(TextBlockParser.VariableFallbackContext ctx) { found.add("fallback " + ctx.getText()); }
            @Override public void enterEscape(TextBlockParser.EscapeContext ctx) { found.add("escape " + ctx.getText()); }
            @Override public void enterPlain(TextBlockParser.PlainContext ctx) { found.add("plain " + ctx.getText()); }
        }, block);

        // Zero errors shows that the lone "<" in "a < b" fits the grammar as plain text, not as a
        // malformed tag.
        assertEquals(0, parser.getNumberOfSyntaxErrors());
        // The walk is depth-first and enters a parent before its children, so "tag link" precedes
        // its attributes and its text. Each single space between pieces appears as "plain "
        // followed by that space.
        assertEquals(Arrays.asList(
                "plain Hi ", "tag b", "variable name", "fallback friend", "plain  ", "emoji :smile:", "plain  ",
                "escape &lt;", "plain 3 a ", "plain <", "plain  b ", "tag link", "attribute type=\"url\"",
                "attribute value=\"https://x.y\"", "plain here"), found);
    }
}
