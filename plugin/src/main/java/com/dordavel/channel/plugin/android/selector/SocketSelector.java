/*
 * Exposes the socket status both as a binder and as a one-shot check. isDisconnected reads the
 * current status once and returns true for ERROR or DISCONNECTED; any other status, READY
 * included, gives false.
 */
package com.dordavel.channel.plugin.android.selector;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.store.binder.Binder1;
import com.dordavel.rx.functions.Action1;

import io.channel.plugin.android.store.SocketStore;

public class SocketSelector {
    public static Binder bindSocket(Action1<SocketStatus> callback) {
        return new Binder1<>(SocketStore.get().getSocketState()).bind(callback);
    }

    public static boolean isDisconnected() {
        SocketStatus socketStatus = SocketStore.get().getSocketState().get();
        return (socketStatus == SocketStatus.ERROR || socketStatus == SocketStatus.DISCONNECTED);
    }
}
