package com.dordavel.channel.plugin.android;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.manager.ChatManager;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.repo.PluginRepo;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.open.callback.BootCallback;
import com.dordavel.channel.plugin.android.open.config.BootConfig;
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus;
import com.dordavel.channel.plugin.android.open.listener.ChannelPluginListener;
import com.dordavel.channel.plugin.android.open.model.User;
import com.dordavel.channel.plugin.android.util.BootManager;

import io.channel.plugin.android.socket.SocketManager;
import io.channel.plugin.android.store.GlobalStore;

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
        SocketManager.initialize(application);
        ChatManager.initialize();
    }

    /**
     * Checks the package version, boots the plugin with the config and fills the stores with the
     * answer. The callback hears SUCCESS with the user, or the error status.
     */
    public static void boot(BootConfig bootConfig, @Nullable BootCallback callback) {
        Api.boot(bootConfig, callback)
                .cancelBy(ActionType.SHUTDOWN)
                .run(new RestSubscriber<PluginRepo>() {
                    @Override
                    public void onError(RetrofitException error) {
                        BootManager.sendNetworkError(callback, error);
                    }

                    @Override
                    public void onSuccess(@NonNull PluginRepo repo) {
                        repo.set();
                        GlobalStore.get().getBootState().set(true);
                        if (callback != null) {
                            callback.onComplete(BootStatus.SUCCESS, User.newInstance(repo.getUser()));
                        }
                    }
                });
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
