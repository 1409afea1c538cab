/*
 * A ChTextView with two visibility helpers. Its text, and when the helpers are called, are decided
 * outside this class.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.view.textview.ChTextView;

/**
 * The "new message" pill over the chat list: shown when a message arrives while the list is
 * scrolled up, hidden once the list is back at the bottom.
 */
public class NewMessageAlertView extends ChTextView {

    public NewMessageAlertView(Context context) {
        super(context);
    }

    public NewMessageAlertView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the pill takes up no space while hidden.
     */
    public void hide() {
        setVisibility(View.GONE);
    }
}
