// Stand-in for an outside library (ExoPlayer, 2.11-era API) that is not served here: only the
// members the plugin calls, with no decoding and no network.
package com.dordavel.com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the user agent and the request headers that each request would carry.
 */
public class DefaultHttpDataSourceFactory {

    /**
     * Stored but never read here; ExoPlayer's factory passes the user agent to every data source
     * it creates.
     */
    private final String userAgent;
    private final RequestProperties defaultRequestProperties = new RequestProperties();

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    public RequestProperties getDefaultRequestProperties() {
        return defaultRequestProperties;
    }

    public static final class RequestProperties {

        private final Map<String, String> properties = new HashMap<>();

        public synchronized void set(String name, String value) {
            properties.put(name, value);
        }
    }
}
