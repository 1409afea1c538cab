/*
 * Holds only the id. Every position or volume read and write goes through the ChatVideoManager
 * singleton keyed by that id, and each call is skipped while the id is null. setId registers the
 * view with the manager, and clear() unregisters it and drops the id. Subclasses report playback
 * through the protected change methods and implement onVideoPaused.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.manager.ChatVideoManager;

import io.channel.plugin.android.view.base.ChFrameLayout;

/**
 * A chat video player identified by a string id. Its position and volume are kept in
 * ChatVideoManager under that id, so a rebound row or the full screen player resumes where it
 * left off; starting it pauses the other players, and it keeps the screen on while it plays.
 */
public abstract class AbsVideoPlayerView extends ChFrameLayout {

    @Nullable
    private String videoPlayerId;

    public AbsVideoPlayerView(@NonNull Context context) {
        super(context);
    }

    public AbsVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsVideoPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setId(String videoPlayerId) {
        this.videoPlayerId = videoPlayerId;
        ChatVideoManager.get().register(this);
    }

    /**
     * The last second reached, 0 before the video has played.
     */
    public long getLatestSeconds() {
        Long seconds = videoPlayerId != null ? ChatVideoManager.get().getVideoPosition(videoPlayerId) : null;
        // The manager's Long may be null, which becomes 0 here instead of being unboxed.
        return seconds != null ? seconds : 0L;
    }

    public boolean getLatestVolumeState() {
        return videoPlayerId != null && ChatVideoManager.get().getVolumeState(videoPlayerId);
    }

    protected void changeVideoState(boolean isPlaying) {
        // Screen-on follows the play state even with no id, but the manager hears only about
        // starts.
        setKeepScreenOn(isPlaying);
        if (isPlaying && videoPlayerId != null) {
            ChatVideoManager.get().onVideoStarted(getContext(), videoPlayerId);
        }
    }

    protected void changeVideoVolumeState(boolean isVolumeOn) {
        if (videoPlayerId != null) {
            ChatVideoManager.get().setVolumeState(videoPlayerId, isVolumeOn);
        }
    }

    protected void changeVideoPosition(Long seconds) {
        if (videoPlayerId != null) {
            ChatVideoManager.get().onVideoProgressChanged(videoPlayerId, seconds);
        }
    }

    /**
     * Pauses this player unless it is the one that started (same id in the same screen).
     */
    public void onOtherVideoStarted(Context context, String startedVideoPlayerId) {
        // Contexts are compared by identity, so the same id started in another screen still pauses
        // this one. A null id never equals the started id, so such a player pauses too.
        if (context != getContext() || !startedVideoPlayerId.equals(videoPlayerId)) {
            onVideoPaused();
        }
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract void onVideoPaused();

    public void clear() {
        ChatVideoManager.get().unregister(this);
        // With the id cleared, the getters return 0 and false and the change methods skip the
        // manager.
        videoPlayerId = null;
        setKeepScreenOn(false);
    }
}
