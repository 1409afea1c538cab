// Stand-in for an outside library (ExoPlayer, 2.11-era API) that is not served here: only the
// members the plugin calls, with no decoding and no network.
package com.dordavel.com.google.android.exoplayer2;

import com.dordavel.com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps playWhenReady, volume and position. prepare() makes the player READY at once, since
 * nothing is loaded or decoded; each change of playWhenReady or state is reported to the
 * listeners, on the calling thread.
 */
public class SimpleExoPlayer implements Player {

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private long positionMs;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(ExtractorMediaSource mediaSource) {
        positionMs = 0;
        // ExoPlayer passes through BUFFERING first and reports on its application thread, but here
        // READY comes straight away.
        setState(playWhenReady, STATE_READY);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        setState(playWhenReady, playbackState);
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    public long getCurrentPosition() {
        // Never advances during play, unlike ExoPlayer; only seekTo and prepare change it.
        return positionMs;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Back to IDLE without a report; listeners are dropped.
     */
    public void release() {
        listeners.clear();
        playWhenReady = false;
        playbackState = STATE_IDLE;
    }

    private void setState(boolean playWhenReady, int playbackState) {
        if (this.playWhenReady == playWhenReady && this.playbackState == playbackState) {
            return;
        }
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
