/*
 * Navigation bar view inflated from a layout, with a back area that can show an alert count, a
 * title that is either text or a custom view, and a row of keyed action buttons. Its configuration
 * methods return this so they can be chained. Action buttons are small tertiary BezierButtons that
 * are stored by key in a map, added to the button row and routed to a single click listener. On
 * attach it pads itself for system bars unless floating navigation is enabled, and subscribes to
 * the channel icon color, recoloring the back icon, the count and existing buttons.
 * enableFloatingNavigation must be called before attach to take effect.
 */
package com.dordavel.channel.plugin.android.activity.base.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.base.DisposableView;
import com.dordavel.channel.plugin.android.component.bezier.BezierButton;
import com.dordavel.channel.plugin.android.extension.Views;
import com.dordavel.channel.plugin.android.selector.UserSelector;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.Utils;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.extension.ViewExtensionsKt;
import io.channel.plugin.android.model.color.ColorSpec;
import io.channel.plugin.android.model.text.TextSpec;
import io.channel.plugin.android.selector.ColorSelector;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;

import java.util.HashMap;
import java.util.Map;

public class GlobalNavigation extends DisposableView {

    /**
     * Stays null until setButtonClickListener is called, and clicks are ignored while it is null.
     */
    @Nullable
    private OnGlobalNavigationButtonClickListener listener;

    private ChLinearLayout layoutBack;
    private ChImageView buttonBack;
    private ChTextView textBackCount;
    private ChTextView textTitle;
    private ChFrameLayout layoutCustomTitle;
    private ViewGroup layoutButtons;
    /**
     * Holds one button per key; adding the same key again replaces the map entry, but the earlier
     * view stays in layoutButtons.
     */
    private Map<Button, BezierButton> buttons = new HashMap<>();

    /**
     * Latest channel icon color, starting as BLACK, and applied to buttons created afterwards so
     * new buttons match the current color.
     */
    private ColorSpec colorSpec = ColorSpec.BLACK;

    /**
     * Checked only in onAttachedToWindow, so setting it after attachment does not remove padding
     * already applied.
     */
    private boolean enableFloatingNavigation = false;

    public GlobalNavigation(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GlobalNavigation(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GlobalNavigation(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Initializer
    private void init(Context context) {
        // Inflates with this view as root before the lookups below, so every id must exist in that
        // layout or the fields stay null.
        LayoutInflater.from(context).inflate(R.layout.ch_view_global_navigation, this);

        layoutBack = findViewById(R.id.ch_layoutGlobalNavigationBack);
        buttonBack = findViewById(R.id.ch_buttonGlobalNavigationBack);
        textBackCount = findViewById(R.id.ch_textGlobalNavigationBackCount);
        textTitle = findViewById(R.id.ch_textGlobalNavigationTitle);
        layoutCustomTitle = findViewById(R.id.ch_layoutGlobalNavigationCustomTitle);
        layoutButtons = findViewById(R.id.ch_layoutGlobalNavigationButtons);
    }

    public void enableFloatingNavigation(boolean enable) {
        this.enableFloatingNavigation = enable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!enableFloatingNavigation){
            // Skipped when floating navigation is enabled.
            ViewExtensionsKt.applyRootWindowSystemBarPadding(this, true, false);
        }

        // The color subscription is not made in the layout editor preview.
        if(!isInEditMode()) {
            // Stores the color before recoloring so later addButton and addTextButton calls pick
            // it up; only BezierButton children of the row are recolored.
            ColorSelector.bindChannelIconColor(getContext(), colorSpec -> {
                this.colorSpec = colorSpec;
                buttonBack.setTint(colorSpec);
                textBackCount.setTextColor(colorSpec);
                for(int i = 0; i < layoutButtons.getChildCount(); i++) {
                    View button = layoutButtons.getChildAt(i);
                    if(button instanceof BezierButton) {
                        ((BezierButton) button).setContentColor(colorSpec);
                    }
                }
            }).bind(this);
        }
    }

    public GlobalNavigation bindUserAlertCount() {
        // Shows the count and clears the back icon's margins; the count text is kept current by
        // the user alert subscription bound to this view.
        Views.setVisibility(textBackCount, true);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) buttonBack.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        buttonBack.setLayoutParams(params);

        UserSelector.bindUserAlertCount((user, alert) -> {
            textBackCount.setText(Utils.getCount(alert, true, false));
        }).bind(this);
        return this;
    }

    public GlobalNavigation activateBackpress() {
        Views.setVisibility(buttonBack, true);
        // The listener is set on the whole back layout rather than the icon; BACK is not stored in
        // the buttons map, so setButtonState(BACK) has no effect.
        layoutBack.setOnClickListener(v -> onButtonClick(Button.BACK));
        return this;
    }

    public GlobalNavigation setTitleSize(int size) {
        // The size is read as density-independent pixels, e.g. 18 means 18dp.
        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        return this;
    }

    public GlobalNavigation setTitleKey(@Nullable String key) {
        textTitle.setTextKey(key);
        return this;
    }

    public GlobalNavigation setCustomTitle(View view) {
        // Switches to the custom title and removes any previous custom view, so only the latest
        // one is shown.
        Views.setVisibility(textTitle, false);
        Views.setVisibility(layoutCustomTitle, true);
        layoutCustomTitle.removeAllViews();
        layoutCustomTitle.addView(view);
        return this;
    }

    public GlobalNavigation addButton(Button buttonKey) {
        // Defaults to VISIBLE.
        return addButton(buttonKey, ButtonState.VISIBLE);
    }

    /**
     * Builds a text-only button with the same size, type and current color as icon buttons, with
     * no icon set.
     */
    public GlobalNavigation addTextButton(Button buttonKey, TextSpec textSpec, ButtonState buttonState) {
        BezierButton button = new BezierButton(getContext());
        button.setTextSpec(textSpec);
        button.setSize(BezierButton.Size.S);
        button.setType(BezierButton.Type.TERTIARY);
        button.setContentColor(colorSpec);

        return addButton(button, buttonKey, buttonState);
    }

    public GlobalNavigation addButton(Button buttonKey, ButtonState buttonState) {
        BezierButton button = new BezierButton(getContext());
        button.setSize(BezierButton.Size.S);
        button.setType(BezierButton.Type.TERTIARY);
        button.setContentColor(colorSpec);
        // Uses the key's drawable as the left icon.
        button.setLeftIcon(buttonKey.resId);

        return addButton(button, buttonKey, buttonState);
    }

    private GlobalNavigation addButton(BezierButton button, Button buttonKey, ButtonState buttonState) {
        button.setOnClickListener(v -> onButtonClick(buttonKey));

        buttons.put(buttonKey, button);
        layoutButtons.addView(button);

        // Runs after the button is in the map so that HIDDEN or DISABLED applies immediately.
        setButtonState(buttonKey, buttonState);

        return this;
    }

    /**
     * Each key carries the drawable used as its button icon; BACK carries 0 because it is shown by
     * the back layout, not by a created button, and DONE and SAVE share the check icon.
     */
    public enum Button {
        BACK(0),
        EXIT(R.drawable.ch_icon_cancel),
        SETTINGS(R.drawable.ch_icon_settings),
        DONE(R.drawable.ch_icon_check),
        CAMERA(R.drawable.ch_icon_camera),
        SAVE(R.drawable.ch_icon_check),
        MORE(R.drawable.ch_icon_more_vertical),
        ;

        private final int resId;

        Button(int resId) {
            this.resId = resId;
        }

        public int getResId() {
            return resId;
        }
    }

    public GlobalNavigation setButtonClickListener(@Nullable OnGlobalNavigationButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void setButtonState(Button buttonKey, ButtonState buttonState) {
        // A key that was never added leaves this lookup null and makes the call a no-op.
        BezierButton button = buttons.get(buttonKey);
        if(button != null) {
            switch (buttonState) {
                case VISIBLE:
                    Views.setVisibility(button, true);
                    // VISIBLE also re-enables a button that was previously disabled.
                    button.setEnabled(true);
                    break;
                case DISABLED:
                    Views.setVisibility(button, true);
                    button.setEnabled(false);
                    break;
                case HIDDEN:
                    // HIDDEN only changes visibility and leaves the enabled flag as it was.
                    Views.setVisibility(button, false);
                    break;
            }
        }
    }

    private void onButtonClick(Button buttonKey) {
        if(listener != null) {
            listener.onButtonClick(buttonKey);
        }
    }

    public enum ButtonState {
        VISIBLE, HIDDEN, DISABLED
    }
}
