package com.dordavel.channel.plugin.android;

import static com.dordavel.channel.plugin.android.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.open.config.BootConfig;
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.channel.plugin.standin.ApiServer;

import io.channel.plugin.android.feature.chat.ChatActivity;
import io.channel.plugin.android.global.ChannelFrontJWT;
import io.channel.plugin.android.socket.SocketManager;
import io.channel.plugin.android.store.SocketStore;
import io.channel.plugin.android.store.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ChannelIOTest {

    @Test
    public void initializeKeepsTheAppContext() {
        Application application = RuntimeEnvironment.getApplication();

        ChannelIO.initialize(application);

        assertSame(application.getApplicationContext(), ChannelIO.getAppContext());
    }

    /**
     * Shutdown cancels the requests that wait on it, closes the open chat screen and the socket,
     * and empties the stores; a boot after it works again.
     */
    @Test
    public void shutdownCancelsClosesAndEmpties() throws Exception {
        ApiServer server = StandIn.startAndBoot("shutdown-key", "member-shutdown");
        try {
            String chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first().getUserChat().getId();
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                    ChatActivity.newIntent(RuntimeEnvironment.getApplication(), chatId)).setup().get();
            await(() -> SocketManager.get().isReady());
            BootConfig config = new BootConfig("shutdown-key", "en", "member-shutdown", null, null, null, null, null, false, null, null);
            AtomicReference<BootStatus> cancelled = new AtomicReference<>();
            ChannelIO.boot(config, (status, user) -> cancelled.set(status));

            ChannelIO.shutdown();
            await(chat::isFinishing);
            assertFalse(SocketManager.get().isReady());
            assertEquals(SocketStatus.DISCONNECTED, SocketStore.get().getSocketState().get());
            assertNull(UserStore.get().getUser().get());
            assertNull(ChannelFrontJWT.getJwt());

            // The boot cancelled by shutdown never answers, though one sent after it does.
            AtomicReference<BootStatus> again = new AtomicReference<>();
            ChannelIO.boot(config, (status, user) -> again.set(status));
            await(() -> again.get() != null);
            assertEquals(BootStatus.SUCCESS, again.get());
            assertNull(cancelled.get());
        } finally {
            ChannelIO.shutdown();
            server.stop();
        }
    }
}
