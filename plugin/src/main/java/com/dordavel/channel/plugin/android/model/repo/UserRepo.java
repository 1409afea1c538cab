/*
 * Applies a user and optional session JWT in update(): the user and its system language go into
 * the stores.
 */
package com.dordavel.channel.plugin.android.model.repo;

import com.dordavel.channel.plugin.android.model.rest.User;

import io.channel.plugin.android.global.ChannelFrontJWT;
import io.channel.plugin.android.store.SettingsStore;
import io.channel.plugin.android.store.UserStore;

public class UserRepo extends BaseRepo {

    private User user;
    private String sessionJWT;

    public User getUser() {
        return user;
    }

    @Override
    public void update() {
        if (user != null) {
            UserStore.get().getUser().set(user);
            SettingsStore.get().getLanguage().set(user.getSystemLanguage());

            // A missing sessionJWT keeps the current token; with a null user nothing changes, the
            // JWT included.
            if (sessionJWT != null) {
                ChannelFrontJWT.setJwt(sessionJWT);
            }
        }
    }
}
