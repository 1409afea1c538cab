// Stand-in for an outside library (ExoPlayer, 2.11-era API) that is not served here: only the
// members the plugin calls, with no decoding and no network.
package com.dordavel.com.google.android.exoplayer2;

import android.content.Context;

/**
 * Makes no renderers: the stand-in player decodes nothing.
 */
public class DefaultRenderersFactory {

    /**
     * Ignores the context, which ExoPlayer's factory uses.
     */
    public DefaultRenderersFactory(Context context) {
    }
}
