// Stand-in for an outside library (ExoPlayer, 2.11-era API) that is not served here: only the
// members the plugin calls, with no decoding and no network.
package com.dordavel.com.google.android.exoplayer2.trackselection;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory {

        /**
         * Keeps none of ExoPlayer's adaptive settings.
         */
        public Factory() {
        }
    }
}
