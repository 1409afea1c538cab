/*
 * Lays children out in rows that wrap when the next child would pass the content width, with each
 * row pushed against the right padding edge. onMeasure and onLayout apply the same wrapping test,
 * so the measured height matches the rows actually laid out, while appendChild places one finished
 * row from its last child back to its first. The two spacings come from styled attributes read
 * once in init.
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;

/**
 * A Layout that arranges its children in rows, each row aligned to the end.
 * The spacing between children is set by the <code>ch_fl_horizontalSpacing</code> and <code>ch_fl_verticalSpacing</code>
 */
public class ChEndFlowLayout extends ViewGroup {

    /**
     * Pixel gaps between neighbours in a row and between rows; the styled dimensions are truncated
     * to int and default to 0.
     */
    public int horizontalSpacing;
    public int verticalSpacing;

    public ChEndFlowLayout(Context context) {
        super(context);
        init(context, null);
    }

    public ChEndFlowLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChEndFlowLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        final TypedArray typedArray = context
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.ChEndFlowLayout, 0, 0);
        try {
            horizontalSpacing = (int) typedArray.getDimension(R.styleable.ChEndFlowLayout_ch_fl_horizontalSpacing, 0F);
            verticalSpacing = (int) typedArray.getDimension(R.styleable.ChEndFlowLayout_ch_fl_verticalSpacing, 0F);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout always reports the full width it is offered, so only its height depends on
        // the children.
        final int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int count = getChildCount();
        int rowHeight = 0;
        int biggestRowHeight = 0;
        int cellWidth = 0;
        int fillHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int measuredWidth = 0;
        int measuredHeight = 0;
        int childHeightMeasureSpec;

        // Children may be as tall as the content area only when the parent gives an AT_MOST
        // height; for EXACTLY or UNSPECIFIED they are measured with no height limit.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(fillHeight, MeasureSpec.AT_MOST);
        else
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
                        , childHeightMeasureSpec);

                cellWidth = Math.min(maxWidth, child.getMeasuredWidth());
                // measuredWidth holds the row width plus one trailing spacing, so the test counts
                // spacing only between children. With maxWidth 100, spacing 10 and widths 40, 40,
                // 30: 0+40 fits (50), 50+40 fits (100), 100+30 wraps and starts a row at 40.
                if (measuredWidth + cellWidth > maxWidth) {
                    measuredWidth = cellWidth + horizontalSpacing;
                    // On a wrap the finished row's tallest child and one vertical gap are added;
                    // the last row's height is added after the loop.
                    measuredHeight += ( biggestRowHeight + verticalSpacing );
                    rowHeight = child.getMeasuredHeight();
                    biggestRowHeight = rowHeight;
                } else {
                    measuredWidth += cellWidth + horizontalSpacing;
                    biggestRowHeight = Math.max( biggestRowHeight, child.getMeasuredHeight());
                }
            }
        }
        // With no visible children the height is just the vertical padding.
        setMeasuredDimension(
                maxWidth + getPaddingLeft() + getPaddingRight()
                , measuredHeight + biggestRowHeight + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Going from endIndex down places the last child against the right edge and moves leftwards,
     * so children keep their order from left to right. Returns the tallest child, or 0 for an
     * empty range such as startIndex past endIndex.
     */
    private int appendChild(int startIndex, int endIndex, int right, int top) {
        int currentRight = right;
        int currentHeight = 0;
        for (int i = endIndex; i >= startIndex; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childTop = top;
                child.layout(
                        currentRight - child.getMeasuredWidth()
                        , childTop
                        , currentRight
                        , childTop + child.getMeasuredHeight());
                currentRight -= (child.getMeasuredWidth() + horizontalSpacing);
                currentHeight = Math.max(currentHeight, child.getMeasuredHeight());
            }
        }
        return currentHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // width is the full view width, so rows end at the right padding edge.
        final int width = r - l;
        final int maxWidth = (r - l) - getPaddingLeft() - getPaddingRight();

        int left = 0;
        int childWidth = 0;
        int appendIndex = 0;
        int top = getPaddingTop();
        // The extra pass at i == count flushes the last row, which no wrap ever closes.
        for (int i = 0; i <= count; i++) {
            if (i == count) {
                appendChild(appendIndex, i - 1, width - getPaddingRight(), top);
            } else {
                final View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    // The child's width, clamped to maxWidth as in onMeasure.
                    childWidth = Math.min(child.getMeasuredWidth(), maxWidth);

                    // The same test as onMeasure: on a wrap the previous row from appendIndex to
                    // i-1 is placed, top moves down by its tallest child plus the gap, and this
                    // child opens the next row. A first child never wraps, since left is 0 and its
                    // width is clamped.
                    if (left + childWidth > maxWidth) {
                        left = childWidth + horizontalSpacing;
                        top += appendChild(appendIndex, i - 1, width - getPaddingRight(), top) + verticalSpacing;
                        appendIndex = i;
                    } else {
                        left += childWidth + horizontalSpacing;
                    }
                }
            }
        }
    }
}
