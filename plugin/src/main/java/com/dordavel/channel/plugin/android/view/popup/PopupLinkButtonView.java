/*
 * Sets gravity, a single line, equal padding and the rounded drawable once in the constructor.
 * setPopupButtonColor then applies a LinkButtonColor's text color and background tint.
 */
package com.dordavel.channel.plugin.android.view.popup;

import android.content.Context;
import android.view.Gravity;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.enumerate.LinkButtonColor;
import com.dordavel.channel.plugin.android.util.Utils;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

/**
 * A link button inside a popup: its title centred on a rounded background tinted by the button's
 * color variant.
 */
public class PopupLinkButtonView extends ChTextView {

    private static final float PADDING_DP = 10f;

    public PopupLinkButtonView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        // The (int) cast drops any fraction of the converted pixel value.
        int padding = (int) Utils.dpToPx(context, PADDING_DP);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.ch_plugin_background_popup_link_button);
    }

    public void setPopupButtonColor(LinkButtonColor linkButtonColor) {
        setTextColor(linkButtonColor.getTextColorSpec());
        // Tinting lets one background drawable serve every color variant; the tint list is
        // resolved through getThemedStateColorList.
        setBackgroundTintList(getThemedStateColorList(this, linkButtonColor.getPopupBackgroundRes()));
    }
}
