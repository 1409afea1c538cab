/*
 * Used as a view's touch listener: it sets a lower alpha on touch down and restores full opacity
 * on up or cancel.
 */
package com.dordavel.channel.plugin.android.view.handler;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a button while it is pressed. The touch is not consumed, so the view's click listener
 * still runs.
 */
public class ButtonTouchHandler implements View.OnTouchListener {

    private static final float PRESSED_ALPHA = 0.4f;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL also restores the alpha, for when a parent such as a scrolling list takes
            // over the gesture. Moving a finger off the button keeps it dim.
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
        }
        return false;
    }
}
