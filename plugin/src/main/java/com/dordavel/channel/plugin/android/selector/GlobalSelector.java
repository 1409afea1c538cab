/*
 * Combines global, settings, channel, popup and user store states into values for the launcher and
 * messenger: a ready flag, visibility, popup data, button colours and badge counts. Each method
 * builds a Binder over one to three states and returns it to the caller. Any combined flag is
 * computed inside the bind lambda from the values of every bound state.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.open.model.PopupData;
import com.dordavel.channel.plugin.android.store.binder.Binder1;
import com.dordavel.channel.plugin.android.store.binder.Binder2;
import com.dordavel.channel.plugin.android.store.binder.Binder3;
import com.dordavel.rx.functions.Action1;
import com.dordavel.rx.functions.Action2;

import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.model.color.ChannelButtonColorSet;
import io.channel.plugin.android.model.etc.PopupMessage;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.GlobalStore;
import io.channel.plugin.android.store.PopupStore;
import io.channel.plugin.android.store.SettingsStore;
import io.channel.plugin.android.store.UserStore;
import io.channel.plugin.android.store.state.BooleanState;
import io.channel.plugin.android.store.state.State;

public class GlobalSelector {
    public static Binder bindBootOrUnsupportedVersion(Action1<Boolean> callback) {
        // Counts as ready once booted, and also when the version is flagged unsupported, so the
        // unsupported-version path still receives true.
        return new Binder2<>(GlobalStore.get().getBootState(), GlobalStore.get().isUnsupportedVersion())
                .bind((booted, isUnsupportedVersion) -> callback.call(booted || isUnsupportedVersion));
    }

    public static Binder bindMessengerVisibility(Action1<Boolean> callback) {
        // Forwards the messenger state unchanged, with no filtering.
        return new Binder1<>(GlobalStore.get().getMessengerState()).bind(callback);
    }

    public static Binder bindLauncherVisibility(Action1<Boolean> callback) {
        BooleanState bootState = GlobalStore.get().getBootState();
        BooleanState unsupportedVersion = GlobalStore.get().isUnsupportedVersion();
        BooleanState showLauncher = SettingsStore.get().getShowLauncher();

        // The launcher shows only when the setting allows it and the plugin is booted or on an
        // unsupported version. For example, booted true, unsupported false and showLauncher false
        // gives false.
        return new Binder3<>(bootState, unsupportedVersion, showLauncher)
            .bind((isBooted, isUnsupportedVersion, shouldShowLauncher) ->
                    callback.call((isBooted || isUnsupportedVersion) && shouldShowLauncher));
    }

    public static Binder bindPopup(Action1<PopupData> callback) {
        State<PopupMessage> popupMessage = PopupStore.get().getPopupMessage();
        // Null popup messages are dropped, and for the rest only the message's item is wrapped
        // into PopupData.
        return new Binder1<>(popupMessage).bind(popup -> {
            if (popup != null) {
                callback.call(new PopupData(popup.getItem()));
            }
        });
    }

    public static Binder bindLauncherStyle(Action1<ChannelButtonColorSet> callback) {
        State<Channel> channelState = ChannelStore.get().getChannelState();

        // Builds the colour set from the channel's main colour, its gradient colour and its plugin
        // icon colour. A null channel produces no call.
        return new Binder1<>(channelState).bind(channel -> {
            if (channel != null) {
                ChannelButtonColorSet channelButtonColor = new ChannelButtonColorSet(
                    channel.getColor(),
                    channel.getGradientColor(),
                    channel.getPluginIconColor()
                );
                callback.call(channelButtonColor);
            }
        });
    }

    public static Binder bindLauncherBadge(Action2<Integer, Integer> callback) {
        State<User> userState = UserStore.get().getUser();

        // Unlike most binders here, a null user still calls back, with alert and unread both set
        // to 0, so the badge receives zero counts when there is no user.
        return new Binder1<>(userState).bind(user -> {
            int newAlert = user != null ? user.getAlert() : 0;
            int newUnread = user != null ? user.getUnread() : 0;
            callback.call(newAlert, newUnread);
        });
    }
}
