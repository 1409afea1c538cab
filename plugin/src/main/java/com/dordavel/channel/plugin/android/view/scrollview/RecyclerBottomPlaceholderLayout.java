/*
 * Holds an optional RecyclerView reference. From onSizeChanged it copies its own height into that
 * list's bottom padding and keeps the other three padding sides.
 */
package com.dordavel.channel.plugin.android.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The footer area under a list: whenever its height changes, the list's bottom padding follows it,
 * so the last row stays above the footer.
 */
public class RecyclerBottomPlaceholderLayout extends FrameLayout {

    @Nullable
    private RecyclerView recyclerView;

    public RecyclerBottomPlaceholderLayout(Context context) {
        super(context);
    }

    public RecyclerBottomPlaceholderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(@Nullable RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skipping equal values avoids a setPadding call that would request another layout.
        // Example: when the footer grows from 0 to 120 px, the list's bottom padding becomes 120.
        // A list set after the last size change waits for the next one.
        if (recyclerView != null && recyclerView.getPaddingBottom() != h) {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), h);
        }
    }
}
