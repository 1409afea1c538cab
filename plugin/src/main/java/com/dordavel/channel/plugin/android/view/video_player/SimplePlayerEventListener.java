package com.dordavel.channel.plugin.android.view.video_player;

import com.dordavel.com.google.android.exoplayer2.Player;

/**
 * A player listener that overrides only the callbacks it needs; the rest do nothing.
 */
public abstract class SimplePlayerEventListener implements Player.EventListener {
}
