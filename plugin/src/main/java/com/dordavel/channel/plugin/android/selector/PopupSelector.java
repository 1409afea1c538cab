/*
 * Feeds the current popup message to a callback, gated by the hide-popup setting.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.StoreBinder;
import com.dordavel.channel.plugin.android.store.binder.Binder2;
import com.dordavel.rx.functions.Action1;

import io.channel.plugin.android.model.etc.PopupMessage;
import io.channel.plugin.android.store.PopupStore;
import io.channel.plugin.android.store.SettingsStore;
import io.channel.plugin.android.store.state.BooleanState;
import io.channel.plugin.android.store.state.State;

public class PopupSelector {
    public static StoreBinder bindPopup(Action1<PopupMessage> callback) {
        State<PopupMessage> popupState = PopupStore.get().getPopupMessage();
        BooleanState hidePopup = SettingsStore.get().getHidePopup();
        // A change in either state re-evaluates the result. A message is passed only when it is
        // present and not hidden, and otherwise null is passed, so callers must treat null as "no
        // popup". For example, a message with hide set to true yields null.
        return new Binder2<>(popupState, hidePopup).bind((popupMessage, hide) -> {
            if (popupMessage != null && !hide) {
                callback.call(popupMessage);
            } else {
                callback.call(null);
            }
        });
    }
}
