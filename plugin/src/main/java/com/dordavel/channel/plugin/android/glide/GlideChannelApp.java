/*
 * Two static overloads that forward straight to Glide.with. Which one runs is chosen at compile
 * time from the argument's static type.
 */
package com.dordavel.channel.plugin.android.glide;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import io.channel.com.bumptech.glide.Glide;
import io.channel.com.bumptech.glide.RequestManager;

/**
 * The plugin's entry to Glide: a request manager tied to an activity or a context.
 */
public class GlideChannelApp {

    @NonNull
    public static RequestManager with(@NonNull Activity activity) {
        // Glide ties the requests of the returned manager to this activity's lifecycle.
        return Glide.with(activity);
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        return Glide.with(context);
    }
}
