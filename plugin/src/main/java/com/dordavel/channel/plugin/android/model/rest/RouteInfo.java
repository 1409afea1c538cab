/*
 * Holds the url the socket connects to, with no default value.
 */
package com.dordavel.channel.plugin.android.model.rest;

/**
 * Where the socket connects.
 */
public class RouteInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
