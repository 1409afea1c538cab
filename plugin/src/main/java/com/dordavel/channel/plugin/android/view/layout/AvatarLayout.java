/*
 * Shows a profile avatar image inside a bordered frame, loading remote URLs through GlideManager
 * with a fallback drawable chosen in XML. Every constructor calls init, which inflates the layout,
 * lets optional XML attributes override the field defaults, and then applies the radius and, when
 * enabled, a 1dp border. Callers then pass a profile, a URL or a drawable resource to one of the
 * set overloads. A missing profile or URL shows the unknown drawable. The Glide request on the
 * image is cleared on detach unless ch_clear_on_detach is false, and clear does the same on
 * demand.
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.manager.GlideManager;
import com.dordavel.channel.plugin.android.util.Initializer;
import com.dordavel.channel.plugin.android.util.Utils;

import io.channel.plugin.android.model.color.ColorSpec;
import io.channel.plugin.android.model.entity.ProfileEntity;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.base.ChImageView;

public class AvatarLayout extends ChFrameLayout {
    /**
     * Border width in dp; init converts it to pixels for the current display density.
     */
    private static final float INNER_BORDER_WIDTH = 1f;

    public AvatarLayout(Context context) {
        super(context);
        init(context, null);
    }

    public AvatarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AvatarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Picks which default drawable stands in while a URL loads and after it fails; the ints match
     * the values of the ch_fallback_type attribute.
     */
    private enum FallBackType {
        Manager(0),
        Channel(1);

        private final int value;

        FallBackType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any int without a matching constant falls back to Manager, and so does an unset
         * attribute, which is read as 0.
         */
        public static FallBackType fromValue(int value) {
            for (FallBackType fallBackType : values()) {
                if (fallBackType.value == value) {
                    return fallBackType;
                }
            }
            return Manager;
        }
    }

    @Initializer
    protected void init(Context context, @Nullable AttributeSet attrs) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.ch_plugin_layout_avatar, this);

        rootLayout = view.findViewById(R.id.ch_rootAvatarLayout);
        image = view.findViewById(R.id.ch_imageAvatar);

        // Each attribute missing from XML keeps the field's current default, so a view built in
        // code uses the field defaults unchanged.
        if (attrs != null) {
            TypedArray typedArray = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.AvatarLayout, 0, 0);
            try {
                borderRadius = typedArray.getDimension(
                        R.styleable.AvatarLayout_ch_avatar_border_radius,
                    borderRadius
                );
                showBorder = typedArray.getBoolean(
                        R.styleable.AvatarLayout_ch_avatar_show_border, showBorder
                );
                clearOnDetach = typedArray.getBoolean(
                    R.styleable.AvatarLayout_ch_clear_on_detach, clearOnDetach
                );
                fallBackType = FallBackType.fromValue(typedArray.getInt(
                    R.styleable.AvatarLayout_ch_fallback_type, 0
                ));
            } finally {
                // Recycling in finally releases the TypedArray even if one of the reads throws.
                typedArray.recycle();
            }
        }

        // The radius is applied whether or not attributes were given; border width and colour are
        // set only when showBorder is true and are left unset otherwise.
        rootLayout.setBorderRadius(borderRadius);
        if (showBorder) {
            rootLayout.setBorderWidth(Utils.dpToPx(getContext(), INNER_BORDER_WIDTH));
            rootLayout.setBorderColor(new ColorSpec.Semantic(R.color.ch_bdr_black_lightest));
        }
    }

    public void set(@Nullable ProfileEntity profileEntity) {
        // A null profile and a profile without an avatar URL both end in the unknown drawable,
        // with no Glide request made.
        if (profileEntity != null && profileEntity.getAvatarUrl() != null) {
            set(profileEntity.getAvatarUrl());
        } else {
            image.setImageResource(R.drawable.ch_unknown);
        }
    }

    public void set(@Nullable String url) {
        if (url == null) {
            image.setImageResource(R.drawable.ch_unknown);
        } else {
            // centerCrop fills the image view. The same fallback drawable serves as the
            // placeholder during the load and as the error image, and dontAnimate swaps the result
            // in without a transition.
            GlideManager.with(context)
                .load(url)
                .centerCrop()
                .placeholder(fallBackType == FallBackType.Manager
                    ? R.drawable.ch_default_manager
                    : R.drawable.ch_default_channel)
                .error(fallBackType == FallBackType.Manager
                    ? R.drawable.ch_default_manager
                    : R.drawable.ch_default_channel)
                .dontAnimate()
                .cacheResult()
                .into(image);
        }
    }

    /**
     * Shows a local drawable directly, resolved through getThemedDrawable, without going through
     * Glide.
     */
    public void set(@DrawableRes int drawableRes) {
        image.setImageDrawable(getThemedDrawable(this, drawableRes));
    }

    public void clear() {
        GlideManager.with(context).clear(image);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the Glide request on this image before the view detaches, so a load that finishes
        // later is not shown in a view that has left the window.
        if (clearOnDetach) {
            GlideManager.with(context).clear(image);
        }
        super.onDetachedFromWindow();
    }

    private Context context;
    private ChBorderLayout rootLayout;
    private ChImageView image;

    private FallBackType fallBackType = FallBackType.Manager;
    private Float borderRadius = 0f;
    private boolean showBorder = true;
    private boolean clearOnDetach = true;
}
