/*
 * Receives the boot result; the user parameter is nullable and must be checked before use.
 */
package com.dordavel.channel.plugin.android.open.callback;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.open.enumerate.BootStatus;
import com.dordavel.channel.plugin.android.open.model.User;

/**
 * Told how a boot ended, with the booted user when there is one.
 */
public interface BootCallback {
    void onComplete(BootStatus bootStatus, @Nullable User user);
}
