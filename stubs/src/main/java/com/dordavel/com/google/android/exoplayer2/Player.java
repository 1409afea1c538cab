// Stand-in for an outside library (ExoPlayer, 2.11-era API) that is not served here: only the
// members the plugin calls, with no decoding and no network.
package com.dordavel.com.google.android.exoplayer2;

/**
 * Playback states and the state listener.
 */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /**
     * Only this one of ExoPlayer's callbacks exists here.
     */
    interface EventListener {

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
