/*
 * Renders a list of message blocks, or a plain string, as a vertical stack of TextBlockView rows
 * inside one inner linear layout. init builds that inner layout and reads styling, render mode and
 * limits from XML, then applies any ch_tmv_text attribute last so the rows it creates already
 * carry that styling. setBlocks clears the rows and, depending on the render mode, either adds one
 * row per text, code or bullet item, or merges all blocks into a single spannable with bullets and
 * new lines and adds one row for it. The colour and max-lines setters update the stored value and
 * every existing row; other settings only affect rows added later.
 */
package com.dordavel.channel.plugin.android.view.layout.message;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.Block;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.com.annimon.stream.Optional;
import com.dordavel.com.annimon.stream.Stream;

import io.channel.plugin.android.extension.ViewExtensionsKt;
import io.channel.plugin.android.model.color.ColorSpec;
import io.channel.plugin.android.util.DimenUtils;
import io.channel.plugin.android.view.base.ChLinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.ranges.IntRange;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public class TextMessageView extends ChLinearLayout {

    private ChLinearLayout linearLayout;

    public TextMessageView(Context context) {
        super(context);
        init(context, null);
    }

    public TextMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Defaults: maxLines is unlimited, and maxNewLines -1 leaves runs of new lines as they are.
     * When XML attributes are present, textSize and bigTextSize act as sp fallbacks converted to
     * pixels and lineSpacingExtra as a pixel fallback; without attributes these raw numbers reach
     * the rows unchanged.
     */
    private int maxLines = Integer.MAX_VALUE;
    private int maxNewLines = MAX_NEW_LINE_IGNORE;
    private int textSize = 15;
    private int bigTextSize = 54;
    private int lineSpacingExtra = 2;
    private ColorSpec textColor = new ColorSpec.Semantic(R.color.ch_txt_black_darkest);
    private ColorSpec textLinkColor = new ColorSpec.Semantic(R.color.ch_txt_black_darkest);

    /**
     * One of MODE_NORMAL, MODE_SINGLE_VIEW or MODE_PLAIN; any other value makes setBlocks clear
     * the view and show nothing.
     */
    private int renderMode = MODE_NORMAL;

    @Initializer
    private void init(Context context, @Nullable AttributeSet attributeSet) {
        setOrientation(VERTICAL);

        linearLayout = new ChLinearLayout(context);
        linearLayout.setOrientation(VERTICAL);

        // Leaves the inner layout as the only direct child; every row is added to it, and all
        // loops below walk it rather than this view.
        removeAllViews();
        addView(linearLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        if (attributeSet != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.TextMessageView, 0, 0);
            try {
                textColor = getThemedColor(
                    this,
                    attributeSet,
                    R.styleable.TextMessageView,
                    R.styleable.TextMessageView_ch_tmv_textColor,
                    textColor
                );
                textLinkColor = getThemedColor(
                    this,
                    attributeSet,
                    R.styleable.TextMessageView,
                    R.styleable.TextMessageView_ch_tmv_textLinkColor,
                    textLinkColor
                );
                textSize = typedArray.getDimensionPixelSize(R.styleable.TextMessageView_ch_tmv_textSize, DimenUtils.spToPx(context, textSize));
                bigTextSize = typedArray.getDimensionPixelSize(R.styleable.TextMessageView_ch_tmv_bigTextSize, DimenUtils.spToPx(context, bigTextSize));
                lineSpacingExtra = typedArray.getDimensionPixelSize(R.styleable.TextMessageView_ch_tmv_lineSpacingExtra, lineSpacingExtra);
                renderMode = typedArray.getInt(R.styleable.TextMessageView_ch_tmv_renderMode, renderMode);
                maxLines = typedArray.getInt(R.styleable.TextMessageView_ch_tmv_maxLines, maxLines);
                maxNewLines = typedArray.getInt(R.styleable.TextMessageView_ch_tmv_maxNewLines, maxNewLines);

                String text = typedArray.getString(R.styleable.TextMessageView_ch_tmv_text);
                if (text != null) {
                    setText(text);
                }
            } finally {
                typedArray.recycle();
            }
        }
    }

    private static final int MODE_NORMAL = 0;
    private static final int MODE_SINGLE_VIEW = 1;
    /**
     * Plain mode merges blocks just like single-view mode but also asks each row to render plain
     * text.
     */
    private static final int MODE_PLAIN = 2;

    private static final int MAX_NEW_LINE_IGNORE = -1;

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;

        // Existing rows are updated in place; rows added later read the stored field.
        ViewExtensionsKt.loopChild(linearLayout, view -> {
            if (view instanceof TextBlockView) {
                ((TextBlockView) view).setMaxLines(maxLines);
            }

            return Unit.INSTANCE;
        });
    }

    /**
     * Only stored: it takes effect on the next setBlocks in single-view or plain mode and has no
     * effect in normal mode.
     */
    public void setMaxNewLines(int maxNewLines) {
        this.maxNewLines = maxNewLines;
    }

    public void setBlocks(@NonNull List<Block> blocks) {
        // Removing all rows first makes each call replace the previous content rather than add to
        // it.
        linearLayout.removeAllViews();

        switch (renderMode) {
            case MODE_NORMAL:
                renderNormal(blocks);
                break;
            case MODE_SINGLE_VIEW:
            case MODE_PLAIN:
                renderSingle(blocks);
                break;
            default:
                break;
        }
    }

    /**
     * Blocks with a null type, or a type other than text, code or bullets, add no row. A text or
     * code block can get the big size only when it is the sole block in the list.
     */
    private void renderNormal(@NonNull List<Block> blocks) {
        for (Block block : blocks) {
            Optional.ofNullable(block.getType()).ifPresent(type -> {
                switch (block.getType()) {
                    case "text":
                    case "code": {
                        addTextBlock(block, blocks.size() == 1);
                        break;
                    }
                    case "bullets": {
                        addBulletsBlock(block);
                        break;
                    }
                }
            });
        }
    }

    /**
     * Example: a text block "Hi" followed by a bullets block with items "a" and "b" gives "Hi\n•
     * a\n• b". Once the builder holds any text, a separator new line goes before every later
     * block, even one that then adds nothing, and a text block with no message adds another new
     * line. Such runs are what combineMultiNewLine later shrinks.
     */
    private void renderSingle(@NonNull List<Block> blocks) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        for (Block baseBlock : blocks) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("\n");
            }

            Optional.ofNullable(baseBlock.getType()).ifPresent(type -> {
                switch(baseBlock.getType()) {
                    case "text":
                    case "code": {
                        Optional.ofNullable(baseBlock.getFormattedSpanMessage())
                                .ifPresentOrElse(stringBuilder::append,
                                        () -> stringBuilder.append("\n"));
                        break;
                    }
                    case "bullets": {
                        // Unlike addBulletsBlock, nested blocks are not filtered by type here.
                        // Items with no message are skipped, and no new line is added after the
                        // item at the last index.
                        Stream.ofNullable(baseBlock.getBlocks()).forEachIndexed((index, block) -> {
                            if (block.getFormattedSpanMessage() != null) {
                                stringBuilder.append("\u2022 ");

                                stringBuilder.append(block.getFormattedSpanMessage());
                                if (baseBlock.getBlocks() != null && index != baseBlock.getBlocks().size() - 1) {
                                    stringBuilder.append("\n");
                                }
                            }
                        });
                        break;
                    }
                }
            });
        }

        // A negative maxNewLines keeps the merged text as built; the merged row never uses the big
        // size.
        if (maxNewLines >= 0) {
            addTextBlock(null, combineMultiNewLine(stringBuilder),false);
        } else {
            addTextBlock(null, stringBuilder, false);
        }
    }

    // Shrinks each run of at least maxNewLines new lines to maxNewLines half-height ones, then drops trailing new lines.
    private SpannableStringBuilder combineMultiNewLine(SpannableStringBuilder stringBuilder) {
        // newLines holds exactly maxNewLines new lines and serves as both part of the pattern and
        // the replacement.
        StringBuilder newLines = new StringBuilder();
        for (int i = 0; i < maxNewLines; i++) {
            newLines.append("\n");
        }

        // The star binds only to the last new line, so the pattern matches runs of at least
        // maxNewLines new lines. With maxNewLines 2 the pattern is three new lines with the last
        // one optional, so "a\n\n\n\nb" becomes "a", two half-size new lines, "b", while a single
        // new line stays at full size. With 0 the replacement is empty and every new line is
        // removed.
        Regex regex = new Regex("\n" + newLines + "*");
        List<IntRange> intRangeList = new ArrayList<>();

        Iterator<MatchResult> iterator = regex.findAll(stringBuilder, 0).iterator();
        while (iterator.hasNext()) {
            intRangeList.add(iterator.next().getRange());
        }

        // Replacing from the last match backwards keeps the indexes of earlier ranges valid while
        // each replacement changes the text length.
        Collections.reverse(intRangeList);

        for (IntRange intRange : intRangeList) {
            SpannableString newLinesSpan = SpannableString.valueOf(newLines);
            // A RelativeSizeSpan of 0.5 draws the kept new lines at half the text size, which
            // shortens the gaps they leave.
            newLinesSpan.setSpan(
                    new RelativeSizeSpan(0.5f),
                    0,
                    newLinesSpan.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            );

            stringBuilder.replace(
                    intRange.getFirst(),
                    intRange.getLast() + 1,
                    newLinesSpan
            );
        }

        // Scans back to the last character that is not a new line and deletes everything after it;
        // if the text is empty or holds only new lines, nothing is removed.
        for (int i = stringBuilder.length() - 1; i >= 0 ; i--) {
            if (stringBuilder.charAt(i) != '\n') {
                stringBuilder.replace(i + 1, stringBuilder.length(), "");
                break;
            }
        }

        return stringBuilder;
    }

    /**
     * A String is split into one row per line. String.split drops trailing empty strings, so final
     * new lines add no rows, while inner blank lines become empty rows. Any other CharSequence,
     * such as a Spanned, stays a single row with its spans kept.
     */
    public void setText(@NonNull CharSequence text) {
        linearLayout.removeAllViews();
        if (text instanceof String) {
            Stream.of(text.toString().split("\n"))
                    .forEach(charSequence -> addTextBlock(null, charSequence, false));
        } else {
            addTextBlock(null, text, false);
        }
    }

    /**
     * Stores the colour for later rows and applies it to every existing TextBlockView row;
     * setTextLinkColor below does the same for the link colour.
     */
    public final void setTextColor(ColorSpec textColor) {
        this.textColor = textColor;

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof TextBlockView) {
                ((TextBlockView) child).setTextColor(textColor);
            }
        }
    }

    public final void setTextLinkColor(ColorSpec textLinkColor) {
        this.textLinkColor = textLinkColor;

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof TextBlockView) {
                ((TextBlockView) child).setTextLinkColor(textLinkColor);
            }
        }
    }

    /**
     * Only text and code blocks arrive here. big is true when the list held a single block, and
     * the big size is used only if that block also holds nothing but emoji. A missing message is
     * passed on as null text.
     */
    private void addTextBlock(Block block, boolean big) {
        CharSequence text = Optional.ofNullable(block.getFormattedSpanMessage()).orElse(null);

        addTextBlock(null, text, big && block.hasOnlyEmoji());
    }

    /**
     * Each nested text block with a message becomes its own row with a bullet prefix; other nested
     * types and items without a message are dropped.
     */
    private void addBulletsBlock(Block block) {
        Stream.ofNullable(block.getBlocks())
                .filter(it -> "text".equals(it.getType())
                        && it.getFormattedSpanMessage() != null)
                .map(Block::getFormattedSpanMessage)
                .forEach(it -> addTextBlock("\u2022 ", it, false));
    }

    /**
     * Index -1 appends the row at the end, so rows appear in the order they were added.
     */
    private void addTextBlock(@Nullable String prefix, CharSequence text, boolean bigText) {
        linearLayout.addView(
            new TextBlockView(getContext())
                .setPrefix(prefix)
                .setTextSize(bigText ? bigTextSize : textSize)
                .setLineSpacingExtra(lineSpacingExtra)
                .setTextColor(textColor)
                .setTextLinkColor(textLinkColor)
                .setPlainText(renderMode == MODE_PLAIN)
                .setMaxLines(maxLines)
                .build(text),
            -1,
            new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ));
    }

    /**
     * Returns true as soon as any row reports ellipsized text, and false when no row does or there
     * are no rows.
     */
    public boolean hasEllipsizeText() {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View child = linearLayout.getChildAt(i);
            if (child instanceof TextBlockView) {
                if (((TextBlockView) child).hasEllipsizeText()) {
                    return true;
                }
            }
        }

        return false;
    }
}
