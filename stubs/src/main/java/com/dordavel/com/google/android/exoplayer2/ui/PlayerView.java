// Stand-in for an outside library (ExoPlayer, 2.11-era API) that is not served here: only the
// members the plugin calls, with no decoding and no network.
package com.dordavel.com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dordavel.com.google.android.exoplayer2.Player;

/**
 * An empty view bound to a player; it shows no video.
 */
public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayer(Player player) {
        // Only stored; ExoPlayer's view would show the player's video and controls.
        this.player = player;
    }
}
