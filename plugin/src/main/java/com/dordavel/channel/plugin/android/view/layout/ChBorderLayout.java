/*
 * Each constructor only forwards to ChBorderLayout2, so code or XML that names this class gets the
 * same rounded-border frame with nothing added.
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import io.channel.plugin.android.view.layout.ChBorderLayout2;

/**
 * The layouts' and views' older name for {@link ChBorderLayout2}: a frame with a rounded border
 * (setBorderRadius, setBorderWidth, setBorderColor).
 */
public class ChBorderLayout extends ChBorderLayout2 {

    public ChBorderLayout(Context context) {
        super(context);
    }

    public ChBorderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChBorderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
