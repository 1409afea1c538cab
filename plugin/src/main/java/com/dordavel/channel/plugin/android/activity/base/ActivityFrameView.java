/*
 * Hosts an activity's content inside an inflated frame that also holds a global navigation bar, a
 * margin view above the content, and a progress indicator with an optional message. When the frame
 * is attached, it adds the top system-bar inset to the margin view's height so the content starts
 * below the system bar, unless floating navigation was turned on. setFloatingNavigation must
 * therefore be called before the view is attached for that step to be skipped. Content views are
 * appended to the content container, and the navigation bar is exposed for callers to configure.
 */
package com.dordavel.channel.plugin.android.activity.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation;
import com.dordavel.channel.plugin.android.databinding.ChViewActivityFrameBinding;
import com.dordavel.channel.plugin.android.extension.Views;
import com.dordavel.channel.plugin.android.viewbinding.JavaBaseView;

/**
 * Base content frame of activities. Frame can include global navigation and
 * other items based on activity's preference
 */
public class ActivityFrameView extends JavaBaseView<ChViewActivityFrameBinding> {

    @NonNull
    @Override
    public ChViewActivityFrameBinding initBinding() {
        // Passing this as parent with attachToParent true inflates the layout straight into this
        // frame, so the binding's views are children of this view.
        return ChViewActivityFrameBinding.inflate(LayoutInflater.from(getContext()), this, true);
    }

    /**
     * Read only in onAttachedToWindow, so a change made after attachment does not undo height
     * already added to the margin view.
     */
    private boolean isFloatingNavigation = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // May be null, for example before insets have been dispatched, in which case no height is
        // added.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this);

        if(insets != null && !isFloatingNavigation) {
            int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;

            // The cast requires the margin view's parent to be a LinearLayout, otherwise a
            // ClassCastException is thrown here.
            LinearLayout.LayoutParams margin = (LinearLayout.LayoutParams) binding.chLayoutActivityFrameContentMargin.getLayoutParams();
            // Adds to the layout height rather than replacing it, e.g. a 56px margin with a 24px
            // top inset becomes 80px.
            margin.height += statusBarHeight;
            binding.chLayoutActivityFrameContentMargin.setLayoutParams(margin);
        }
    }

    public ActivityFrameView(@NonNull Context context) {
        super(context);
    }

    public ActivityFrameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ActivityFrameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlobalNavigation getNavigation() {
        return binding.chViewActivityFrameGlobalNavigation;
    }

    public void setContentView(View contentView) {
        binding.chLayoutActivityFrameContent.addView(contentView);
    }

    public void setFloatingNavigation(boolean isFloatingNavigation) {
        this.isFloatingNavigation = isFloatingNavigation;
        // Floating mode hides the margin view entirely, so the content starts at the top of the
        // frame.
        Views.setVisibility(binding.chLayoutActivityFrameContentMargin, !isFloatingNavigation);
    }

    public void showProgress(@Nullable String message) {
        Views.setVisibility(binding.chProgressActivityFrameShowContent, true);

        // The text view is hidden for a null message, and setText(null) leaves it empty.
        Views.setVisibility(binding.chTextActivityFrameShowContent, message != null);
        binding.chTextActivityFrameShowContent.setText(message);
    }

    public void hideProgress() {
        // Only the progress view is hidden; the message text keeps whatever visibility
        // showProgress last gave it.
        Views.setVisibility(binding.chProgressActivityFrameShowContent, false);
    }

}
