/*
 * Starts the plugin from the host's Application.onCreate, after the framework's own setup, so the
 * plugin is ready before any activity boots it.
 */
package com.dordavel.channel.plugin.android.example;

import android.app.Application;

import com.dordavel.channel.plugin.android.ChannelIO;

/**
 * The example host's Application: it starts the plugin, as a host app does.
 */
public class ExampleHostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ChannelIO.initialize(this);
    }
}
