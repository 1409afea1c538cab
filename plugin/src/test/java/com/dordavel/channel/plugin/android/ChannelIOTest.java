package com.dordavel.channel.plugin.android;

import static com.dordavel.channel.plugin.android.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
import io.channel.plugin.android.store.PopupStore;
import io.channel.plugin.android.store.SocketStore;
import io.channel.plugin.android.store.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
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
     * A boot as another user, with no shutdown between, takes the live connection and the push
     * token given before it over to the new user.
     */
    @Test
    public void aSecondBootConnectsAsItsUserAndSendsTheTokenGivenBefore() throws Exception {
        ApiServer server = StandIn.startAndBoot("second-boot-key", "member-a");
        try {
            // An activity is brought up to resumed before the socket is awaited, and it is torn
            // down at the end.
            ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
            await(() -> SocketManager.get().isReady());
            // The token is given while member-a is booted, before member-b's boot.
            ChannelIO.initPushToken("token-b");
            AtomicReference<BootStatus> status = new AtomicReference<>();
            ChannelIO.boot(new BootConfig("second-boot-key", "en", "member-b", null, null, null, null, null, false, null, null),
                    (bootStatus, user) -> status.set(bootStatus));
            await(() -> status.get() != null);
            // Waited on again so that the events below go over the socket of member-b's session.
            await(() -> SocketManager.get().isReady());

            // The chat is created through the plugin's own Api, so it belongs to the user booted
            // now.
            String chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first().getUserChat().getId();
            String messageId = server.postMessage(chatId, "manager", "mg1", "{\"plainText\":\"For B\"}");
            assertTrue(server.pushPopUp(chatId, messageId));
            // The popup reaching PopupStore shows that the live socket delivers events for
            // member-b's chat.
            await(() -> PopupStore.get().getPopupMessage().get() != null);
            assertEquals(List.of("token-b"), server.pushTokens(UserStore.get().getUser().get().getId()));
            host.pause().stop().destroy();
        } finally {
            ChannelIO.shutdown();
            server.stop();
        }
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
            // The boot is sent and not awaited, so the shutdown below finds it still pending.
            ChannelIO.boot(config, (status, user) -> cancelled.set(status));

            ChannelIO.shutdown();
            // The chat activity finishes by itself once shutdown runs.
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
            // Checked after the new boot has answered, so the cancelled boot had at least as long
            // to answer.
            assertNull(cancelled.get());
        } finally {
            ChannelIO.shutdown();
            server.stop();
        }
    }
}
