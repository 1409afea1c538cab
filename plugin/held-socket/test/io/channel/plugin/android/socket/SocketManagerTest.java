package io.channel.plugin.android.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.global.RxBus;
import com.dordavel.channel.plugin.android.model.etc.Typing;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.selector.SocketSelector;
import com.dordavel.channel.plugin.standin.SocketServer;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.plugins.RxJavaHooks;
import com.dordavel.rx.schedulers.TestScheduler;

import io.channel.io.socket.client.IO;
import io.channel.io.socket.client.Socket;
import io.channel.plugin.android.global.ChannelFrontJWT;
import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.GlobalStore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SocketManager against the socket.io stand-in, with the stores filled as a boot fills them.
 * The READY case runs first: after a refused connection SocketManager keeps to the gateway route.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SocketManagerTest {

    private static final String CHANNEL_ID = "channel1";
    private static final String CHAT_ID = "chat1";

    private SocketServer server;
    private final List<SocketStatus> states = new CopyOnWriteArrayList<>();
    private Binder stateBinder;

    @Before
    public void setUp() {
        server = SocketServer.start(0, new SocketServer.Sessions() {
            @Override
            public String userOf(String jwt) {
                return "user-jwt".equals(jwt) ? "user1" : null;
            }

            @Override
            public boolean ownsChat(String userId, String chatId) {
                return "user1".equals(userId) && CHAT_ID.equals(chatId);
            }
        }, List.of(CHANNEL_ID));
        ChannelIO.initialize(RuntimeEnvironment.getApplication());
        // What the boot answer leaves in the stores.
        GlobalStore.get().getSocketUrl().set(server.getUrl());
        GlobalStore.get().getNamespace().set(SocketServer.namespaceOf(CHANNEL_ID));
        ChannelStore.get().getChannelState().set(
                new Channel(CHANNEL_ID, "Channel", null, null, null, null, null, 0.5, true, null));
        stateBinder = SocketSelector.bindSocket(states::add);
    }

    @After
    public void tearDown() {
        SocketManager.get().disconnect();
        stateBinder.unbind();
        RxJavaHooks.reset();
        server.stop();
    }

    @Test
    public void a_readyJoinMessageAndTyping() throws Exception {
        ChannelFrontJWT.setJwt("user-jwt");
        SocketManager.get().connect();
        waitFor(() -> states.contains(SocketStatus.READY));
        assertTrue(SocketManager.get().isReady());

        assertEquals(CHAT_ID, SocketManager.get().join(CHAT_ID, 1).timeout(5, TimeUnit.SECONDS).toBlocking().first());

        // The other side of the chat (a manager's client in the real service).
        BlockingQueue<Object> otherSide = new LinkedBlockingQueue<>();
        IO.Options options = new IO.Options();
        options.reconnection = false;
        options.transports = new String[]{"websocket"};
        options.auth = Map.of("jwt", "user-jwt", "channelId", CHANNEL_ID);
        Socket other = IO.socket(server.getUrl() + SocketServer.namespaceOf(CHANNEL_ID), options);
        other.on("joined", args -> otherSide.add("joined"));
        other.on("typing", args -> otherSide.add(args[0]));
        other.on("ready", args -> other.emit("join", "/user-chats/" + CHAT_ID));
        other.connect();
        try {
            assertEquals("joined", otherSide.poll(5, TimeUnit.SECONDS));

            List<Object> received = new CopyOnWriteArrayList<>();
            Subscription bus = RxBus.subscribe(received::add);
            server.publish("create", CHANNEL_ID, SocketServer.chatTopic(CHAT_ID), "message",
                    "{\"id\":\"m1\",\"chatId\":\"chat1\",\"channelId\":\"channel1\",\"personType\":\"manager\","
                            + "\"createdAt\":1734245392000,\"blocks\":[{\"type\":\"text\",\"value\":\"hi\"}]}");
            waitFor(() -> received.stream().anyMatch(it -> it instanceof Message));
            bus.unsubscribe();
            Message message = (Message) received.stream().filter(it -> it instanceof Message).findFirst().get();
            assertEquals("m1", message.getId());
            assertEquals(Long.valueOf(1734245392000L), message.getCreatedAt());
            assertTrue(message.isRequireHandleCreatedSocketEvent());

            SocketManager.get().typing(Typing.create("start", CHAT_ID));
            JSONObject typing = (JSONObject) otherSide.poll(5, TimeUnit.SECONDS);
            assertEquals("start", typing.getString("action"));
            assertEquals(CHAT_ID, typing.getString("chatId"));
        } finally {
            other.close();
        }
    }

    @Test
    public void b_refusedConnectionBacksOff() throws Exception {
        // Only the scheduler of the back-off timers is replaced; the delays stay 5 s, 8 s, ...
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        ChannelFrontJWT.setJwt("unknown-jwt");

        SocketManager.get().connect();
        waitFor(() -> states.contains(SocketStatus.ERROR));
        states.clear();

        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        idleFor(300);
        assertTrue(states.toString(), states.isEmpty());

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor(() -> states.contains(SocketStatus.CONNECTING));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idleFor(20);
        }
    }

    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
