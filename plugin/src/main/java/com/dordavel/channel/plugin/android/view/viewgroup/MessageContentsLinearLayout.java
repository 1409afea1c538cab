/*
 * Measures its children like a LinearLayout, but rewrites each child's width spec before the
 * standard margin-aware measurement. The carousel child may reach into this view's end margin, and
 * other children can be capped at a pixel width read from XML. Without that attribute the cap
 * stays at Integer.MAX_VALUE and has no effect.
 */
package com.dordavel.channel.plugin.android.view.viewgroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.Initializer;

import io.channel.plugin.android.view.base.ChLinearLayout;

public class MessageContentsLinearLayout extends ChLinearLayout {

    /**
     * A value of zero or below also disables the cap, because measureChildWithMargins only applies
     * it when positive.
     */
    private int maxWidth = Integer.MAX_VALUE;

    public MessageContentsLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MessageContentsLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MessageContentsLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Initializer
    private void init(Context context, @Nullable AttributeSet attrs) {
        // Instances created in code have no attributes, so they keep the default cap.
        if (attrs == null) return;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MessageContentsLinearLayout);

        try {
            // If the attribute is absent, the current default is passed as the fallback and stays
            // unchanged.
            maxWidth = typedArray.getDimensionPixelSize(R.styleable.MessageContentsLinearLayout_ch_mcll_maxWidth, maxWidth);
        } finally {
            // Recycling in finally returns the TypedArray even if reading the dimension throws.
            typedArray.recycle();
        }
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {

        // the carousel child is measured wider by this view's own end margin;
        // other children are capped at maxWidth
        final int childWidthMeasureSpec;
        if (child.getId() == R.id.ch_viewMessageContentCarousel) {
            final int parentWidth = MeasureSpec.getSize(parentWidthMeasureSpec);
            // The parent's mode is kept, so a 300 px parent with a 16 px end margin yields a 316
            // px spec.
            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    parentWidth + getOwnEndMargin(),
                    MeasureSpec.getMode(parentWidthMeasureSpec)
            );
        } else if (maxWidth > 0) {
            final int parentWidth = MeasureSpec.getSize(parentWidthMeasureSpec);

            // For example, a 240 cap under a 360 parent gives 240 with the parent's mode, while
            // under a 200 parent the spec passes through unchanged.
            if (maxWidth < parentWidth) {
                childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        maxWidth,
                        MeasureSpec.getMode(parentWidthMeasureSpec)
                );
            } else {
                childWidthMeasureSpec = parentWidthMeasureSpec;
            }
        } else {
            childWidthMeasureSpec = parentWidthMeasureSpec;
        }

        // The superclass still subtracts widthUsed, padding and the child's margins from the
        // adjusted spec.
        super.measureChildWithMargins(child, childWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    private int getOwnEndMargin() {
        final ViewGroup.LayoutParams selfLayoutParams = getLayoutParams();
        // Null or margin-less layout params fail this check, so the carousel gets no extra width.
        if (selfLayoutParams instanceof MarginLayoutParams) {
            return ((MarginLayoutParams) selfLayoutParams).getMarginEnd();
        } else {
            return 0;
        }
    }

}
