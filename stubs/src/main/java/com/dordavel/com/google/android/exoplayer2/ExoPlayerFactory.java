// Stand-in for an outside library (ExoPlayer, 2.11-era API) that is not served here: only the
// members the plugin calls, with no decoding and no network.
package com.dordavel.com.google.android.exoplayer2;

import android.content.Context;

import com.dordavel.com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector) {
        // Ignores all three arguments, which ExoPlayer builds the player from.
        return new SimpleExoPlayer();
    }
}
