/*
 * Holds which campaign or one-time message produced a marketing message, by type and id, plus an
 * optional image link url; all fields are read through getters only.
 */
package com.dordavel.channel.plugin.android.model.rest;

import androidx.annotation.Nullable;

/**
 * The campaign or one-time message a marketing message came from.
 */
public class Marketing {

    /** "campaign" or "oneTimeMsg". */
    @Nullable
    private String type;
    private String id;
    @Nullable
    private String imageLinkUrl;

    @Nullable
    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    @Nullable
    public String getImageLinkUrl() {
        return imageLinkUrl;
    }
}
