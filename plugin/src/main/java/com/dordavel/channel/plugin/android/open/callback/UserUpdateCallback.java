/*
 * Both arguments are nullable, so an implementation has to null-check each before use.
 */
package com.dordavel.channel.plugin.android.open.callback;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.open.exception.ChannelException;
import com.dordavel.channel.plugin.android.open.model.User;

/**
 * Gets either the error or the updated user of a user update.
 */
public interface UserUpdateCallback {
    void onComplete(@Nullable ChannelException e, @Nullable User user);
}
