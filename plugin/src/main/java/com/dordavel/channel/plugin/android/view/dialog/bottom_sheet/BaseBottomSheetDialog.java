/*
 * Builds its own view tree in the constructor: a CoordinatorLayout holding a backdrop view and,
 * above it, a FrameLayout sheet driven by MaxHeightBottomSheetBehavior. addContentView puts the
 * caller's view into the sheet and makes the coordinator the dialog content. onCreate then
 * stretches the window to the full screen. Both the backdrop click and the behavior's hidden state
 * go through cancel(), and callers can cap the sheet's height through getBehavior().setMaxHeight.
 */
package com.dordavel.channel.plugin.android.view.dialog.bottom_sheet;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A dialog that shows its content in a sheet at the bottom of the screen. Dragging the sheet down
 * or tapping outside it cancels the dialog. The sheet (id design_bottom_sheet) is hosted here
 * because the served material BottomSheetBehavior has no maximum height.
 */
public class BaseBottomSheetDialog extends AppCompatDialog {

    private final CoordinatorLayout coordinator;
    private final FrameLayout bottomSheet;
    private final MaxHeightBottomSheetBehavior behavior = new MaxHeightBottomSheetBehavior();

    public BaseBottomSheetDialog(@NonNull Context context) {
        // The theme is the material library's bottom sheet dialog style. The title feature is
        // removed before any content is set, which the window requires.
        super(context, com.google.android.material.R.style.Theme_Design_Light_BottomSheetDialog);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        coordinator = new CoordinatorLayout(getContext());

        // Added first, so it lies under the sheet: touches on the sheet reach the sheet, and any
        // other point in the coordinator hits this view.
        View touchOutside = new View(getContext());
        touchOutside.setOnClickListener(v -> cancel());
        coordinator.addView(touchOutside, new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        bottomSheet = new FrameLayout(getContext());
        // The sheet takes the id that the material library uses for its bottom sheet view.
        bottomSheet.setId(com.google.android.material.R.id.design_bottom_sheet);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // Attaching the behavior through the layout params makes CoordinatorLayout hand the
        // sheet's measuring, layout and drag handling to it.
        params.setBehavior(behavior);
        coordinator.addView(bottomSheet, params);

        // Without hideable the sheet could never reach STATE_HIDDEN, so a drag down would not
        // trigger the cancel below.
        behavior.setHideable(true);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View sheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    cancel();
                }
            }

            @Override
            public void onSlide(@NonNull View sheet, float slideOffset) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Stretching the window makes the coordinator, and the backdrop in it, fill the screen
            // instead of wrapping the sheet.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Puts the view into the sheet and shows the sheet as the dialog's content.
     */
    public void addContentView(@NonNull View view) {
        // Every call adds another child to the sheet FrameLayout; views added by earlier calls
        // stay.
        bottomSheet.addView(view);
        setContentView(coordinator);
    }

    @NonNull
    public MaxHeightBottomSheetBehavior getBehavior() {
        return behavior;
    }

    /**
     * A bottom sheet behavior whose sheet is measured no taller than maxHeight (pixels; a negative
     * value means no limit).
     */
    public static class MaxHeightBottomSheetBehavior extends BottomSheetBehavior<FrameLayout> {

        /**
         * The default -1 keeps the library's own measuring, while 0 is a real limit of zero
         * pixels.
         */
        private int maxHeight = -1;

        public int getMaxHeight() {
            return maxHeight;
        }

        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        @Override
        public boolean onMeasureChild(
                @NonNull CoordinatorLayout parent,
                @NonNull FrameLayout child,
                int parentWidthMeasureSpec,
                int widthUsed,
                int parentHeightMeasureSpec,
                int heightUsed
        ) {
            if (maxHeight < 0) {
                return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
            }
            // measureChildWithMargins subtracts heightUsed from the spec, so it is added here to
            // leave maxHeight for the sheet. Example: spec 2000, maxHeight 800 and heightUsed 0
            // give AT_MOST 800; a spec of 600 gives AT_MOST 600, and the sheet wraps its content
            // up to that height.
            int height = Math.min(View.MeasureSpec.getSize(parentHeightMeasureSpec), maxHeight + heightUsed);
            parent.onMeasureChild(
                    child,
                    parentWidthMeasureSpec,
                    widthUsed,
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST),
                    heightUsed
            );
            // Returning true tells CoordinatorLayout that the child is already measured, so it
            // skips its own measuring.
            return true;
        }
    }
}
