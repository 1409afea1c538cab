/*
 * Adds setters that turn a translation key, a TextSpec or a ColorSpec into a plain setText or
 * setTextColor call. Strings come through ResUtils and colors through ChannelThemedView's
 * getThemedColor. The constructors that receive attributes also pass them to overrideBackground,
 * but the one without attributes does not.
 */
package com.dordavel.channel.plugin.android.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dordavel.channel.plugin.android.util.ResUtils;

import io.channel.plugin.android.model.color.ColorSpec;
import io.channel.plugin.android.model.text.TextSpec;
import io.channel.plugin.android.view.base.ChannelThemedView;

/**
 * TextView that takes its text as a translation key or {@link TextSpec} and its color as a
 * {@link ColorSpec}, resolved in the plugin's language and appearance.
 */
public class ChTextView extends AppCompatTextView implements ChannelThemedView {

    public ChTextView(Context context) {
        super(context);
    }

    public ChTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        overrideBackground(this, attrs);
    }

    public ChTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overrideBackground(this, attrs);
    }

    /**
     * Shows the string named key; a key with no string shows the key itself.
     */
    public void setTextKey(@Nullable String key) {
        setText(ResUtils.getString(getContext(), key));
    }

    /**
     * A TextSpec that is neither Translate nor Plain leaves the current text as it is.
     */
    public void setTextSpec(@NonNull TextSpec textSpec) {
        if (textSpec instanceof TextSpec.Translate) {
            TextSpec.Translate translate = (TextSpec.Translate) textSpec;
            String text = ResUtils.getString(getContext(), translate.getKey());
            // When a formatter is present, it receives the translated string and its result is
            // shown instead.
            setText(translate.getFormatter() != null ? translate.getFormatter().invoke(text) : text);
        } else if (textSpec instanceof TextSpec.Plain) {
            setText(((TextSpec.Plain) textSpec).getText());
        }
    }

    public void setTextColor(@NonNull ColorSpec colorSpec) {
        // Resolves the spec against this view's theme to one color int, then uses the standard int
        // overload.
        setTextColor(getThemedColor(this, colorSpec));
    }
}
