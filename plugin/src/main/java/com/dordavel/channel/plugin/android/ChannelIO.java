package com.dordavel.channel.plugin.android;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.open.listener.ChannelPluginListener;

/**
 * What a host app calls: initialize() once from its Application, then the rest of the plugin.
 */
public class ChannelIO {

    @Nullable
    private static Context appContext;
    @Nullable
    private static ChannelPluginListener listener;

    public static void initialize(Application application) {
        appContext = application.getApplicationContext();
    }

    @Nullable
    public static Context getAppContext() {
        return appContext;
    }

    @Nullable
    public static ChannelPluginListener getListener() {
        return listener;
    }

    public static void setListener(@Nullable ChannelPluginListener listener) {
        ChannelIO.listener = listener;
    }
}
