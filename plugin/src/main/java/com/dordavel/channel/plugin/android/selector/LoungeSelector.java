/*
 * Signals that data should be fetched while the socket is READY, and no other status invokes the
 * callback. The language state is bound only to add triggers, so a language change while READY
 * also invokes the callback.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.binder.Binder2;
import com.dordavel.rx.functions.Action0;

import io.channel.plugin.android.store.SettingsStore;
import io.channel.plugin.android.store.SocketStore;
import io.channel.plugin.android.store.state.EnumState;

public class LoungeSelector {
    public static Binder bindFetchEvent(Action0 callback) {
        EnumState<SocketStatus> socketState = SocketStore.get().getSocketState();
        EnumState<Language> languageState = SettingsStore.get().getLanguage();
        return new Binder2<>(socketState, languageState).bind((socketStatus, language) -> {
            if (socketStatus == SocketStatus.READY) {
                callback.call();
            }
        });
    }
}
