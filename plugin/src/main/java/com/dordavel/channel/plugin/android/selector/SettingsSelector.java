/*
 * Exposes the language setting and the launcher button configuration. The configuration pairs the
 * button option with whether a dark icon is needed, which depends on the channel's brightness. It
 * falls back to false when no channel is loaded but the version is unsupported.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.open.option.ChannelButtonOption;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.binder.Binder1;
import com.dordavel.channel.plugin.android.store.binder.Binder3;
import com.dordavel.rx.functions.Action1;
import com.dordavel.rx.functions.Action2;

import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.GlobalStore;
import io.channel.plugin.android.store.SettingsStore;
import io.channel.plugin.android.store.state.State;

public class SettingsSelector {
    public static Binder bindLanguage(Action1<Language> callback) {
        return new Binder1<>(SettingsStore.get().getLanguage()).bind(callback);
    }

    public static Binder bindLauncherConfig(Action2<ChannelButtonOption, Boolean> callback) {
        State<ChannelButtonOption> channelButtonOption = SettingsStore.get().getChannelButtonOptionState();
        State<Channel> channelState = ChannelStore.get().getChannelState();
        State<Boolean> unsupportedVersion = GlobalStore.get().isUnsupportedVersion();

        return new Binder3<>(
            channelButtonOption,
            channelState,
            unsupportedVersion
        ).bind((option, channel, isUnsupportedVersion) -> {
            if (channel != null) {
                // Brightness strictly above 0.64 asks for a dark icon, so 0.7 gives true and
                // exactly 0.64 gives false.
                boolean isDarkThemeIconRequired = channel.getBrightness() > 0.64;
                callback.call(option, isDarkThemeIconRequired);
            } else if (isUnsupportedVersion) {
                callback.call(option, false);
            }
        });
    }
}
