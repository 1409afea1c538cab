/*
 * Parses one text block with the project's ANTLR lexer and parser, then walks the tree with
 * TextBuilder. TextBuilder appends text, decoded escapes, emoji and variables to a
 * SpannableStringBuilder and wraps tagged ranges in bold, italic or clickable spans. Errors from
 * either stage throw, so parse either finishes or stops at the first error. The fields never
 * change, so one parser can handle many texts.
 */
package com.dordavel.channel.plugin.android.util.message;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.action.ClickTarget;
import com.dordavel.channel.plugin.android.action.MarketingAction;
import com.dordavel.channel.plugin.android.antlr.TextBlockLexer;
import com.dordavel.channel.plugin.android.antlr.TextBlockParser;
import com.dordavel.channel.plugin.android.antlr.TextBlockParserBaseListener;
import com.dordavel.channel.plugin.android.enumerate.LinkType;
import com.dordavel.channel.plugin.android.model.etc.BlockParseResult;
import com.dordavel.channel.plugin.android.model.rest.Marketing;
import com.dordavel.channel.plugin.android.util.Executor;
import com.dordavel.org.antlr.v4.runtime.BaseErrorListener;
import com.dordavel.org.antlr.v4.runtime.CharStreams;
import com.dordavel.org.antlr.v4.runtime.CommonTokenStream;
import com.dordavel.org.antlr.v4.runtime.RecognitionException;
import com.dordavel.org.antlr.v4.runtime.Recognizer;
import com.dordavel.org.antlr.v4.runtime.misc.ParseCancellationException;
import com.dordavel.org.antlr.v4.runtime.tree.ParseTree;
import com.dordavel.org.antlr.v4.runtime.tree.ParseTreeWalker;
import com.dordavel.org.antlr.v4.runtime.tree.TerminalNode;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the markup of a text block (tags, escapes, :emoji:, ${key|fallback}) into styled text.
 * A syntax error throws, so the caller can fall back to the raw text.
 */
public class MessageParser {

    /**
     * Shortcode names without their colons, mapped to characters; filled once in the static block
     * and only read after that.
     */
    private static final Map<String, String> EMOJI = new HashMap<>();

    static {
        putEmoji("smile", 0x1F604);
        putEmoji("grinning", 0x1F600);
        putEmoji("laughing", 0x1F606);
        putEmoji("joy", 0x1F602);
        putEmoji("wink", 0x1F609);
        putEmoji("cry", 0x1F622);
        putEmoji("heart", 0x2764);
        putEmoji("thumbsup", 0x1F44D);
        // Two names can share a code point, as "thumbsup" and "+1" do.
        putEmoji("+1", 0x1F44D);
        putEmoji("clap", 0x1F44F);
        putEmoji("pray", 0x1F64F);
        putEmoji("tada", 0x1F389);
        putEmoji("fire", 0x1F525);
    }

    private static void putEmoji(String name, int codePoint) {
        EMOJI.put(name, new String(Character.toChars(codePoint)));
    }

    private static final BaseErrorListener THROWING_ERROR_LISTENER = new BaseErrorListener() {
        @Override
        public void syntaxError(
                Recognizer<?, ?> recognizer,
                Object offendingSymbol,
                int line,
                int charPositionInLine,
                String msg,
                RecognitionException e) {
            throw new ParseCancellationException("line " + line + ":" + charPositionInLine + " " + msg);
        }
    };

    private final MessageParseOptions options;
    @Nullable
    private final String chatId;
    @Nullable
    private final Marketing marketing;
    @Nullable
    private final String messageId;

    /**
     * Without marketing and a message id, link clicks pass null for both to the click event.
     */
    public MessageParser(MessageParseOptions options, @Nullable String chatId) {
        this(options, chatId, null, null);
    }

    public MessageParser(
            MessageParseOptions options,
            @Nullable String chatId,
            @Nullable Marketing marketing,
            @Nullable String messageId) {
        this.options = options;
        this.chatId = chatId;
        this.marketing = marketing;
        this.messageId = messageId;
    }

    public BlockParseResult parse(String text) {
        TextBlockLexer lexer = new TextBlockLexer(CharStreams.fromString(text));
        lexer.removeErrorListeners();
        lexer.addErrorListener(THROWING_ERROR_LISTENER);

        TextBlockParser parser = new TextBlockParser(new CommonTokenStream(lexer));
        parser.removeErrorListeners();
        parser.addErrorListener(THROWING_ERROR_LISTENER);

        TextBuilder builder = new TextBuilder();
        // The lexer runs as the parser pulls tokens, so errors from both surface from block(). The
        // walk then fires enter and exit callbacks in document order.
        ParseTreeWalker.DEFAULT.walk(builder, parser.block());
        // An emoji-only result needs at least one emoji and no visible text: ":smile: :fire:"
        // gives true, ":smile: hi" gives false, and an unknown ":foo:" counts as text.
        return new BlockParseResult(builder.text, builder.hasEmoji && !builder.hasText);
    }

    /**
     * Where a clicked link goes, with the click event of the message's marketing.
     */
    private void onLinkClick(Context context, String url) {
        // The click event is sent before the link opens, and both get the same url.
        MarketingAction.sendClickEvent(marketing, url, chatId, messageId, ClickTarget.LINK, url);
        Executor.executeLinkAction(context, url, LinkType.URL);
    }

    /**
     * Not static, so it can read options and call onLinkClick. A new one for each parse keeps the
     * flags and the tag stack from carrying over.
     */
    private class TextBuilder extends TextBlockParserBaseListener {
        private final SpannableStringBuilder text = new SpannableStringBuilder();
        /**
         * Open-tag offsets, popped in reverse order so nested tags pair up. For
         * "<b>a<i>c</i></b>", b pushes 0 and i pushes 1; exiting i styles 1 to 2, and exiting b
         * styles 0 to 2.
         */
        private final Deque<Integer> tagStarts = new ArrayDeque<>();
        private boolean hasEmoji = false;
        private boolean hasText = false;

        private void appendText(String value) {
            text.append(value);
            // Whitespace alone does not set hasText, so spaces between emoji keep a block
            // emoji-only.
            if (!value.trim().isEmpty()) {
                hasText = true;
            }
        }

        private void appendEmoji(String token) {
            // Drops the surrounding colons, so ":+1:" looks up "+1".
            String emoji = EMOJI.get(token.substring(1, token.length() - 1));
            if (emoji == null) {
                // An unknown name is kept with its colons and counts as text.
                appendText(token);
            } else {
                text.append(emoji);
                hasEmoji = true;
            }
        }

        @Override
        public void enterPlain(TextBlockParser.PlainContext ctx) {
            appendText(ctx.getText());
        }

        @Override
        public void enterEscape(TextBlockParser.EscapeContext ctx) {
            appendText(decodeEscape(ctx.getText()));
        }

        @Override
        public void enterEmoji(TextBlockParser.EmojiContext ctx) {
            appendEmoji(ctx.getText());
        }

        @Override
        public void enterVariable(TextBlockParser.VariableContext ctx) {
            // With variables enabled the placeholder stays as written for the value to replace it.
            if (options.isEnableVariable()) {
                appendText(ctx.getText());
                return;
            }
            // A disabled variable with no fallback adds nothing, so "${key}" disappears from the
            // output.
            if (ctx.variableFallback() == null) return;
            for (int i = 0; i < ctx.variableFallback().getChildCount(); i++) {
                ParseTree child = ctx.variableFallback().getChild(i);
                // Each fallback child is read as a token and handled by its lexer type, so emoji
                // and escapes in a fallback render as they do outside one.
                int type = ((TerminalNode) child).getSymbol().getType();
                if (type == TextBlockLexer.EMOJI) {
                    appendEmoji(child.getText());
                } else if (type == TextBlockLexer.ESCAPE) {
                    appendText(decodeEscape(child.getText()));
                } else {
                    appendText(child.getText());
                }
            }
        }

        @Override
        public void enterTag(TextBlockParser.TagContext ctx) {
            // Records where the tag's content begins; the callbacks that run between enter and
            // exit append that content.
            tagStarts.push(text.length());
        }

        @Override
        public void exitTag(TextBlockParser.TagContext ctx) {
            int start = tagStarts.pop();
            int end = text.length();
            // An empty tag pops its offset but adds no span.
            if (start == end) return;

            Object span = null;
            // NAME(0) is the opening tag's name; any name other than b, i or link leaves its
            // content as plain text.
            switch (ctx.NAME(0).getText()) {
                case "b":
                    span = new StyleSpan(Typeface.BOLD);
                    break;
                case "i":
                    span = new StyleSpan(Typeface.ITALIC);
                    break;
                case "link":
                    String url = attribute(ctx, "value");
                    // A link without a value attribute keeps its text but gets no click handling.
                    if (url != null) {
                        span = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                onLinkClick(widget.getContext(), url);
                            }
                        };
                    }
                    break;
            }
            if (span != null) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the
                // span.
                text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Nullable
    private static String attribute(TextBlockParser.TagContext ctx, String name) {
        for (TextBlockParser.AttributeContext attribute : ctx.attribute()) {
            if (name.equals(attribute.NAME().getText())) {
                String quoted = attribute.attrValue().getText();
                // Drops the first and last characters, the quotes, so a value written "abc" gives
                // abc.
                return quoted.substring(1, quoted.length() - 1);
            }
        }
        return null;
    }

    /**
     * &amp;lt; &amp;#39; &amp;#x27; ... to their character; an unknown name stays as written.
     */
    private static String decodeEscape(String escape) {
        // Strips the leading & and the trailing ;. "&#x27;" leaves the body "#x27", read as hex
        // 27, which is 39, the same value that "&#39;" gives.
        String body = escape.substring(1, escape.length() - 1);
        if (body.startsWith("#x") || body.startsWith("#X")) {
            // A body that is not a number, or a code point out of range, throws from parseInt or
            // toChars, and that exception leaves parse.
            return new String(Character.toChars(Integer.parseInt(body.substring(2), 16)));
        }
        if (body.startsWith("#")) {
            return new String(Character.toChars(Integer.parseInt(body.substring(1))));
        }
        switch (body) {
            case "lt": return "<";
            case "gt": return ">";
            case "amp": return "&";
            case "quot": return "\"";
            case "apos": return "'";
            // The non-breaking space is above ' ', so String.trim keeps it, and appending it sets
            // hasText.
            case "nbsp": return "\u00A0";
            // Returns the escape as written, & and ; included, so "&foo;" stays "&foo;".
            default: return escape;
        }
    }
}
