package com.dordavel.channel.plugin.standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in against socket.io-client 2.1.0 (Engine.IO 4 / Socket.IO 5) over a real connection. */
public class SocketServerTest {

    private SocketServer server;

    @Before
    public void setUp() {
        server = SocketServer.start(0, new SocketServer.Sessions() {
            @Override
            public String userOf(String jwt) {
                return "good-jwt".equals(jwt) ? "user1" : null;
            }

            @Override
            public boolean ownsChat(String userId, String chatId) {
                return "user1".equals(userId) && "chat1".equals(chatId);
            }
        }, List.of("channel1"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Socket connect(String jwt, BlockingQueue<String> events) throws Exception {
        IO.Options options = new IO.Options();
        options.reconnection = false;
        options.transports = new String[]{"websocket"};
        options.auth = Map.of("jwt", jwt, "channelId", "channel1");
        Socket socket = IO.socket(server.getUrl() + SocketServer.namespaceOf("channel1"), options);
        for (String event : List.of("ready", "connect_error", "joined", "typing", "create")) {
            socket.on(event, args -> events.add(event + " " + (args.length > 0 ? args[0] : "")));
        }
        socket.connect();
        return socket;
    }

    private static String next(BlockingQueue<String> events) throws InterruptedException {
        return String.valueOf(events.poll(5, TimeUnit.SECONDS)).trim();
    }

    @Test
    public void readyJoinTypingCreateAndRefusal() throws Exception {
        BlockingQueue<String> mine = new LinkedBlockingQueue<>();
        BlockingQueue<String> other = new LinkedBlockingQueue<>();
        Socket socket = connect("good-jwt", mine);
        Socket otherSide = connect("good-jwt", other);
        try {
            assertEquals("ready", next(mine));
            assertEquals("ready", next(other));
            socket.emit("join", "/user-chats/chat1");
            otherSide.emit("join", "/user-chats/chat1");
            assertEquals("joined /user-chats/chat1", next(mine));
            assertEquals("joined /user-chats/chat1", next(other));

            socket.emit("heartbeat");
            socket.emit("typing", new JSONObject().put("action", "start").put("chatId", "chat1"));
            String typing = next(other);
            assertTrue(typing, typing.startsWith("typing ") && typing.contains("\"action\":\"start\""));

            server.publish("create", "channel1", SocketServer.chatTopic("chat1"), "message",
                    "{\"id\":\"m1\",\"chatId\":\"chat1\",\"createdAt\":1734245392000}");
            JSONObject created = new JSONObject(next(mine).substring("create ".length()));
            assertEquals("message", created.getString("type"));
            assertEquals(1734245392000L, created.getJSONObject("entity").getLong("createdAt"));
        } finally {
            socket.close();
            otherSide.close();
        }

        BlockingQueue<String> refused = new LinkedBlockingQueue<>();
        Socket stranger = connect("bad-jwt", refused);
        try {
            assertTrue(next(refused).startsWith("connect_error"));
        } finally {
            stranger.close();
        }
    }
}
