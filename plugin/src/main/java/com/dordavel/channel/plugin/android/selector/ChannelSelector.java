/*
 * Turns the channel and language states into callbacks that receive the channel, its name or a
 * cleaned description. It also decides whether a channel operation accepts actions. The name and
 * description binders bind the language state too, so a language change also invokes them, even
 * though the language value itself is never read.
 */
package com.dordavel.channel.plugin.android.selector;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.open.option.Language;
import com.dordavel.channel.plugin.android.store.binder.Binder1;
import com.dordavel.channel.plugin.android.store.binder.Binder2;
import com.dordavel.com.annimon.stream.Collectors;
import com.dordavel.com.annimon.stream.Stream;
import com.dordavel.rx.functions.Action1;

import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.model.api.ChannelOperation;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.SettingsStore;
import io.channel.plugin.android.store.state.State;

public class ChannelSelector {
    public static Binder bindChannel(Action1<Channel> callback) {
        State<Channel> channelState = ChannelStore.get().getChannelState();
        // A null channel is skipped, so the callback only ever receives a non-null channel and
        // gets no call when the channel is cleared.
        return new Binder1<>(channelState).bind(channel -> {
            if (channel != null) {
                callback.call(channel);
            }
        });
    }

    public static Binder bindName(Action1<String> callback) {
        State<Channel> channelState = ChannelStore.get().getChannelState();
        State<Language> languageState = SettingsStore.get().getLanguage();
        return new Binder2<>(channelState, languageState).bind(
            (channel, language) -> {
                if (channel != null) {
                    callback.call(channel.getName());
                }
            }
        );
    }

    public static Binder bindDescription(Action1<String> callback) {
        State<Channel> channelState = ChannelStore.get().getChannelState();
        State<Language> languageState = SettingsStore.get().getLanguage();
        return new Binder2<>(channelState, languageState).bind(
                (channel, language) -> {
                    // Unlike bindName, a missing channel or description sends null, so this
                    // callback must accept null. A description is split on newlines and rejoined
                    // without empty pieces. For example, "Line\n\nNext\n" splits into "Line", ""
                    // and "Next" (split drops the trailing empty piece) and comes back as
                    // "Line\nNext". Lines of spaces are kept, since only isEmpty is tested.
                    if (channel != null && channel.getDescription() != null) {
                        // drop empty lines from the description
                        callback.call(
                                Stream.ofNullable(channel.getDescription().split("\n"))
                                        .filter(it -> !it.isEmpty())
                                        .collect(Collectors.joining("\n"))
                        );
                    } else {
                        callback.call(null);
                    }
                }
        );
    }

    /**
     * Accepts when the away option is "active" or the operation reports it is in operation. For
     * example, away option "away" with inOperation true still accepts, and a null operation always
     * rejects.
     */
    public static boolean shouldAcceptAction(@Nullable ChannelOperation operation) {
        if (operation != null) {
            // Putting the constant first in equals keeps a null away option from throwing.
            return "active".equals(operation.getAwayOption()) || operation.getInOperation();
        } else {
            return false;
        }
    }
}
