package com.dordavel.channel.plugin.android.component.bezier;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.util.Utils;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.model.color.ColorSpec;
import io.channel.plugin.android.model.text.TextSpec;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;

/**
 * A themed button: an optional left icon and a text, both drawn in the content color, sized by
 * Size and styled by Type.
 */
public class BezierButton extends ChLinearLayout {

    public enum Size {
        S(32, 18, 14);

        private final int heightDp;
        private final int iconDp;
        private final int textSp;

        Size(int heightDp, int iconDp, int textSp) {
            this.heightDp = heightDp;
            this.iconDp = iconDp;
            this.textSp = textSp;
        }
    }

    public enum Type {
        /**
         * No background; only the content is drawn.
         */
        TERTIARY
    }

    private final ChImageView leftIcon;
    private final ChTextView text;

    public BezierButton(@NonNull Context context) {
        this(context, null);
    }

    public BezierButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BezierButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        leftIcon = new ChImageView(context);
        leftIcon.setVisibility(View.GONE);
        addView(leftIcon);

        text = new ChTextView(context);
        text.setVisibility(View.GONE);
        addView(text);

        setSize(Size.S);
    }

    public void setSize(@NonNull Size size) {
        int padding = (int) Utils.dpToPx(getContext(), 6);
        setMinimumHeight((int) Utils.dpToPx(getContext(), size.heightDp));
        setPadding(padding, 0, padding, 0);

        int iconPx = (int) Utils.dpToPx(getContext(), size.iconDp);
        LayoutParams iconParams = new LayoutParams(iconPx, iconPx);
        leftIcon.setLayoutParams(iconParams);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.textSp);
    }

    public void setType(@NonNull Type type) {
        switch (type) {
            case TERTIARY:
                setBackground(null);
                break;
        }
    }

    public void setContentColor(@NonNull ColorSpec colorSpec) {
        leftIcon.setTint(colorSpec);
        text.setTextColor(colorSpec);
    }

    /**
     * A resource id of 0 hides the icon.
     */
    public void setLeftIcon(@DrawableRes int resId) {
        if (resId == 0) {
            leftIcon.setImageDrawable(null);
            leftIcon.setVisibility(View.GONE);
        } else {
            leftIcon.setImageResource(resId);
            leftIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setTextSpec(@NonNull TextSpec textSpec) {
        text.setTextSpec(textSpec);
        text.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.4f);
    }
}
