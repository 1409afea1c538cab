/*
 * Holds two ChTextViews side by side in a horizontal layout, with the prefix hidden until one is
 * given. Each setter changes one or both children and returns this, so a block is configured in
 * one chain. build() then applies the link handling chosen by setPlainText and sets the text.
 * Size, spacing and color go to both children so the prefix matches the text, while link color and
 * max lines touch only the text.
 */
package com.dordavel.channel.plugin.android.view.layout.message;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.model.color.ColorSpec;
import io.channel.plugin.android.view.base.ChLinearLayout;

/**
 * One block of message text: an optional prefix (such as a bullet) beside the text, so wrapped
 * lines stay indented. Set up with the chained setters, then build(text). Links are clickable
 * unless the block is plain text.
 */
public class TextBlockView extends ChLinearLayout {

    private final ChTextView prefixView;
    private final ChTextView textView;
    private boolean plainText = false;

    public TextBlockView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);

        prefixView = new ChTextView(context);
        prefixView.setVisibility(GONE);
        textView = new ChTextView(context);

        addView(prefixView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextBlockView setPrefix(@Nullable String prefix) {
        prefixView.setText(prefix);
        // A null prefix hides the view with GONE, so it takes no width; an empty string still
        // shows a visible, empty prefix.
        prefixView.setVisibility(prefix != null ? VISIBLE : GONE);
        return this;
    }

    /**
     * Size in pixels.
     */
    public TextBlockView setTextSize(int textSize) {
        prefixView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return this;
    }

    /**
     * Extra line spacing in pixels.
     */
    public TextBlockView setLineSpacingExtra(int lineSpacingExtra) {
        prefixView.setLineSpacing(lineSpacingExtra, 1f);
        textView.setLineSpacing(lineSpacingExtra, 1f);
        return this;
    }

    public TextBlockView setTextColor(ColorSpec textColor) {
        prefixView.setTextColor(textColor);
        textView.setTextColor(textColor);
        return this;
    }

    public TextBlockView setTextLinkColor(ColorSpec textLinkColor) {
        textView.setLinkTextColor(getThemedColor(this, textLinkColor));
        return this;
    }

    /**
     * This flag is read only in build(), so it must be set before build() to take effect.
     */
    public TextBlockView setPlainText(boolean plainText) {
        this.plainText = plainText;
        return this;
    }

    public TextBlockView setMaxLines(int maxLines) {
        textView.setMaxLines(maxLines);
        // Every max-lines call also turns on ellipsizing at the END of the text.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return this;
    }

    public View build(@Nullable CharSequence text) {
        if (!plainText) {
            // The movement method is only ever set here and never removed, so it stays in place
            // for later build() calls on the same view.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(text);
        return this;
    }

    /**
     * True when the last shown line was cut with an ellipsis.
     */
    public boolean hasEllipsizeText() {
        Layout layout = textView.getLayout();
        // The layout is null until the text view has been laid out, so this reports false before
        // then. Example: maxLines 2 on text that needs four lines gives a two-line layout, and the
        // second line has a nonzero ellipsis count.
        if (layout == null || layout.getLineCount() == 0) return false;
        return layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }
}
