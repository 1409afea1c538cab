/*
 * A lazily created, process-wide singleton shared by the players. Players register themselves,
 * write positions and volume flags into two maps keyed by player id, and read them back when
 * another player with the same id opens. onVideoStarted sends one start out to every live player.
 * Neither get() nor the maps use any locking.
 */
package com.dordavel.channel.plugin.android.manager;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.view.video_player.AbsVideoPlayerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Remembers, per video player id ("messageId:fileId"), the second a video reached and whether it
 * played with sound, so an inline video and its full screen player resume from each other. Only
 * one video plays at a time: starting one pauses the others.
 */
public class ChatVideoManager {

    @Nullable
    private static ChatVideoManager instance;

    /**
     * Entries are only added or overwritten, never removed, so a position lasts for the life of
     * the process.
     */
    private final Map<String, Long> positions = new HashMap<>();
    private final Map<String, Boolean> volumeStates = new HashMap<>();
    // Views are held weakly, so a screen that is gone does not stay in memory.
    private final Set<AbsVideoPlayerView> players = Collections.newSetFromMap(new WeakHashMap<>());

    public static ChatVideoManager get() {
        // Created on the first get(); later calls return the same instance.
        if (instance == null) {
            instance = new ChatVideoManager();
        }
        return instance;
    }

    public void register(AbsVideoPlayerView player) {
        players.add(player);
    }

    public void unregister(AbsVideoPlayerView player) {
        players.remove(player);
    }

    /**
     * The video with this id now plays in the given screen; every other player pauses, including
     * a player of the same video in another screen.
     */
    public void onVideoStarted(Context context, String videoPlayerId) {
        // Iterates over a copy of the set, so a player that registers or unregisters while
        // handling the call does not disturb the loop. Players the garbage collector has already
        // cleared are simply absent from the copy.
        for (AbsVideoPlayerView player : players.toArray(new AbsVideoPlayerView[0])) {
            player.onOtherVideoStarted(context, videoPlayerId);
        }
    }

    /**
     * @return the last second reached, or null when the video has not played yet
     */
    @Nullable
    public Long getVideoPosition(String videoPlayerId) {
        return positions.get(videoPlayerId);
    }

    public void onVideoProgressChanged(String videoPlayerId, long seconds) {
        // Each report replaces the last: reporting 12 and then 15 for one id leaves 15.
        positions.put(videoPlayerId, seconds);
    }

    /**
     * A video that has not played yet starts muted.
     */
    public boolean getVolumeState(String videoPlayerId) {
        Boolean volumeState = volumeStates.get(videoPlayerId);
        // A missing entry and a stored false both return false, so an id that was never set reads
        // as muted.
        return volumeState != null && volumeState;
    }

    public void setVolumeState(String videoPlayerId, boolean isVolumeOn) {
        volumeStates.put(videoPlayerId, isVolumeOn);
    }
}
