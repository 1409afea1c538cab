/*
 * Exposes only the id and language of the internal user. newInstance copies them, and the private
 * constructor makes it the only way to build one.
 */
package com.dordavel.channel.plugin.android.open.model;

import androidx.annotation.Nullable;

/**
 * The user as the host app sees it.
 */
public class User {

    private final String id;
    @Nullable
    private final String language;

    private User(String id, @Nullable String language) {
        this.id = id;
        this.language = language;
    }

    public static User newInstance(com.dordavel.channel.plugin.android.model.rest.User user) {
        // System language and the counts are left out.
        return new User(user.getId(), user.getLanguage());
    }

    public String getId() {
        return id;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }
}
