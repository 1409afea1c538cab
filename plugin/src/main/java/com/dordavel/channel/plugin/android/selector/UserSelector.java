package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.store.binder.Binder1;
import com.dordavel.rx.functions.Action1;
import com.dordavel.rx.functions.Action2;

import io.channel.plugin.android.store.UserStore;
import io.channel.plugin.android.store.state.State;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Binds the user state in two ways: one forwards only changes in the unread and alert counts, and
 * the other forwards any non-null user.
 */
public class UserSelector {
    public static Binder bindUserAlertCount(Action2<Integer, Integer> callback) {
        State<User> userState = UserStore.get().getUser();
        // Both counters start at -1, so the first non-null user fires unless both of its counts
        // are -1.
        AtomicInteger oldUnread = new AtomicInteger(-1);
        AtomicInteger oldAlert = new AtomicInteger(-1);

        return new Binder1<>(userState).bind(user -> {
            // Skips null users and any update with both counts unchanged. For example, starting
            // from unread 2 and alert 1, a user with 2 and 3 fires, while one with 2 and 1 does
            // not.
            if (user == null || (oldUnread.get() == user.getUnread() && oldAlert.get() == user.getAlert())) return;

            oldUnread.set(user.getUnread());
            oldAlert.set(user.getAlert());
            // The arguments go unread first, then alert, which is the reverse of the order in
            // GlobalSelector.bindLauncherBadge.
            callback.call(user.getUnread(), user.getAlert());
        });
    }

    public static Binder bindUser(Action1<User> callback) {
        State<User> userState = UserStore.get().getUser();

        // A null user is skipped, so the callback only ever receives a non-null user.
        return new Binder1<>(userState).bind((user) -> {
            if (user != null) {
                callback.call(user);
            }
        });
    }
}
