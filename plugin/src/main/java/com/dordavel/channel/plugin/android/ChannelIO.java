/*
 * Gives a host app static entry points: initialize() ties the socket, chat manager and popup host
 * to the Application, boot() fetches the plugin state and fills the stores, and the other calls
 * act on the booted session until shutdown() undoes it. Requests are tied to ActionType.SHUTDOWN,
 * so shutdown() cancels those still pending. The app context, listener and push token sit in
 * static fields shared by every call. A token given before boot is held and sent once boot
 * succeeds. initialize() has to run first, because boot, shutdown and the activities reach
 * SocketManager.get().
 */
package com.dordavel.channel.plugin.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.action.UserAction;
import com.dordavel.channel.plugin.android.activity.chat.manager.ChatManager;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.Action;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.repo.PluginRepo;
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo;
import com.dordavel.channel.plugin.android.model.repo.UserRepo;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.RetrofitException;
import com.dordavel.channel.plugin.android.open.callback.BootCallback;
import com.dordavel.channel.plugin.android.open.callback.UserUpdateCallback;
import com.dordavel.channel.plugin.android.open.config.BootConfig;
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus;
import com.dordavel.channel.plugin.android.open.listener.ChannelPluginListener;
import com.dordavel.channel.plugin.android.open.model.UserData;
import com.dordavel.channel.plugin.android.selector.SocketSelector;
import com.dordavel.channel.plugin.android.util.BootManager;
import com.dordavel.channel.plugin.android.util.RequestUtils;

import java.util.List;

import io.channel.plugin.android.feature.chat.ChatActivity;
import io.channel.plugin.android.global.ChannelFrontJWT;
import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.presentation.feature.popup.PopupHost;
import io.channel.plugin.android.socket.SocketManager;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.GlobalStore;
import io.channel.plugin.android.store.UserStore;
import io.channel.plugin.android.store.base.Store;

/**
 * What a host app calls: initialize() once from its Application, then the rest of the plugin.
 */
public class ChannelIO {

    /**
     * Null until initialize() runs. It is taken from the Application, so the static field never
     * holds an activity.
     */
    @Nullable
    private static Context appContext;
    @Nullable
    private static ChannelPluginListener listener;
    /**
     * The last token given to initPushToken. It is kept even when it could not be sent yet, so
     * that a later successful boot sends it. Only shutdown() clears it.
     */
    @Nullable
    private static String pushToken;

    /**
     * Must run once before boot or any plugin screen. The socket and chat managers need the
     * Application, and PopupHost is registered to follow every activity's lifecycle.
     */
    public static void initialize(Application application) {
        appContext = application.getApplicationContext();
        SocketManager.initialize(application);
        ChatManager.initialize();
        application.registerActivityLifecycleCallbacks(new PopupHost());
    }

    /**
     * Checks the package version, boots the plugin with the config and fills the stores with the
     * answer. The callback hears SUCCESS with the user, or the error status.
     */
    public static void boot(BootConfig bootConfig, @Nullable BootCallback callback) {
        // Tied to SHUTDOWN, so a shutdown during the request cancels it before its answer reaches
        // the stores.
        Api.boot(bootConfig, callback)
                .cancelBy(ActionType.SHUTDOWN)
                .run(new RestSubscriber<PluginRepo>() {
                    @Override
                    public void onError(RetrofitException error) {
                        // BootManager turns the network failure into a status for the callback.
                        // The stores stay as they were.
                        BootManager.sendNetworkError(callback, error);
                    }

                    @Override
                    public void onSuccess(@NonNull PluginRepo repo) {
                        // Fills the stores before anything else, so the socket and whatever
                        // watches the boot state below see this session's channel and user.
                        repo.set();
                        BootManager.storeSettings(bootConfig);
                        // The channel id is set before any reconnect, so the socket comes back on
                        // this boot's channel.
                        SocketManager.get().setChannelId(repo.getChannel().getId());
                        // A socket of an earlier boot speaks for its user; it connects again as this one.
                        if (!SocketSelector.isDisconnected()) SocketManager.get().reconnect();
                        GlobalStore.get().getBootState().set(true);
                        // A token given before the boot goes now.
                        if (pushToken != null) initPushToken(pushToken);
                        if (callback != null) {
                            callback.onComplete(BootStatus.SUCCESS,
                                    com.dordavel.channel.plugin.android.open.model.User.newInstance(repo.getUser()));
                        }
                    }
                });
    }

    /**
     * Opens the chat screen on the chat; with no chat id, on a new chat.
     */
    public static void openChat(Context context, @Nullable String chatId) {
        if (chatId != null) {
            Intent intent = ChatActivity.newIntent(context, chatId);
            // Android requires NEW_TASK when an activity is started from a non-Activity context,
            // such as the application context.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // With no chat id, a user chat is created first. On success this method runs again with
        // the new id and takes the branch above.
        new Api<>(Api.getApi().createUserChat(null, RequestUtils.form().create()))
                .cancelBy(ActionType.SHUTDOWN)
                .run(new RestSubscriber<UserChatRepo>() {
                    @Override
                    public void onSuccess(@NonNull UserChatRepo repo) {
                        openChat(context, repo.getUserChat().getId());
                    }
                });
    }

    public static void updateUser(@Nullable UserData userData, @Nullable UserUpdateCallback callback) {
        UserAction.updateUser(userData, callback);
    }

    /**
     * Sends an event of the booted user; property is its JSON text, or null.
     */
    public static void track(String eventName, @Nullable String property) {
        Channel channel = ChannelStore.get().getChannelState().get();
        // With no stored channel or no JWT (before boot, or after shutdown clears the JWT) the
        // event is dropped, not queued.
        if (channel != null && ChannelFrontJWT.getJwt() != null) {
            Api.trackEvent(channel.getId(), eventName, property, ChannelFrontJWT.getJwt())
                    .cancelBy(ActionType.SHUTDOWN)
                    .run();
        }
    }

    public static void addTags(List<String> tags) {
        // Tags change on the server, and StoreUser then puts the answered user in place of the
        // stored one, so the store reflects the change.
        Api.addTags(tags).cancelBy(ActionType.SHUTDOWN).run(new StoreUser());
    }

    public static void removeTags(List<String> tags) {
        Api.removeTags(tags).cancelBy(ActionType.SHUTDOWN).run(new StoreUser());
    }

    /**
     * Registers the device's push token for the booted user; shutdown removes it.
     */
    public static void initPushToken(String token) {
        // Stored before the JWT check, so a token given before boot is still sent by boot's
        // onSuccess.
        pushToken = token;
        if (ChannelFrontJWT.getJwt() != null) {
            Api.sendToken(RequestUtils.form().set("key", token).create(), ChannelFrontJWT.getJwt())
                    .cancelBy(ActionType.SHUTDOWN)
                    .run();
        }
    }

    /**
     * Ends the session: the push token goes, requests waiting on SHUTDOWN are cancelled and the
     * plugin's screens close, the socket closes and the stores are emptied.
     */
    public static void shutdown() {
        // Read before Store.resetAll below empties the user store, because the delete needs the
        // user id.
        User user = UserStore.get().getUser().get();
        if (pushToken != null && user != null) {
            // Not tied to SHUTDOWN, so the invoke below does not cancel this delete.
            Api.deleteToken(pushToken, user.getId()).run();
        }
        pushToken = null;
        // BaseActivity finishes on this action, so plugin screens close before the socket and
        // stores go.
        Action.invoke(ActionType.SHUTDOWN);
        SocketManager.get().disconnect();
        Store.resetAll();
        GlobalStore.get().getBootState().set(false);
        // Cleared last. From here on, track and initPushToken send nothing until a later boot.
        ChannelFrontJWT.setJwt(null);
    }

    @Nullable
    public static Context getAppContext() {
        return appContext;
    }

    @Nullable
    public static ChannelPluginListener getListener() {
        return listener;
    }

    /**
     * Held statically and left in place by shutdown(). Passing null drops it.
     */
    public static void setListener(@Nullable ChannelPluginListener listener) {
        ChannelIO.listener = listener;
    }

    /** Keeps the user the server answers with. */
    private static class StoreUser extends RestSubscriber<UserRepo> {
        @Override
        public void onSuccess(@NonNull UserRepo repo) {
            UserStore.get().getUser().set(repo.getUser());
        }
    }
}
