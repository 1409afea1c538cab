/*
 * Holds the user's id, language settings, and alert and unread counts as deserialized.
 */
package com.dordavel.channel.plugin.android.model.rest;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.open.option.Language;

/**
 * The plugin user, with the unread counts shown on the launcher.
 */
public class User {

    private String id;
    @Nullable
    private String language;
    @Nullable
    private String systemLanguage;
    /**
     * ints, so missing counts read as 0.
     */
    private int alert;
    private int unread;

    public String getId() {
        return id;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    /**
     * Converts the raw string through open.option.Language.fromString on each call; the stored
     * field stays a string.
     */
    public Language getSystemLanguage() {
        return Language.fromString(systemLanguage);
    }

    public int getAlert() {
        return alert;
    }

    public int getUnread() {
        return unread;
    }
}
