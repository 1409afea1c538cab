package com.dordavel.channel.plugin.standin;

import com.corundumstudio.socketio.AuthTokenResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.namespace.Namespace;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A stand-in for the plugin's socket.io server (netty-socketio, which speaks Engine.IO 4 /
 * Socket.IO 5 to socket.io-client 2.x), run beside the API stand-in and sharing its state. One
 * namespace per channel ("/" + channel id), and the default one ("/") for a client that came
 * without one. A connection carries auth {jwt, channelId}: a known session of that channel is
 * accepted and answered with "ready", anything else is refused (connect_error).
 * "join"/"leave" of "/user-chats/{id}" (a chat of that user) answer "joined"/"leaved"; "typing"
 * goes to the other members of the chat's room; "heartbeat" is counted. The API stand-in calls
 * publish() when it stores a message or changes a chat, and send() for a popup push.
 */
public final class SocketServer {

    /** What the socket server asks of the API stand-in's state. */
    public interface Sessions {
        /** The user id of a session token, or null. */
        String userOf(String jwt);

        /** Whether the chat exists and belongs to the user. */
        boolean ownsChat(String userId, String chatId);
    }

    private static final String USER_ID = "userId";

    private final SocketIOServer server;
    private final Sessions sessions;
    private final String url;
    private final ObjectMapper mapper = new ObjectMapper();
    private final AtomicInteger heartbeats = new AtomicInteger();

    private SocketServer(int port, Sessions sessions) {
        this.sessions = sessions;
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port == 0 ? freePort() : port);
        this.server = new SocketIOServer(configuration);
        this.url = "http://127.0.0.1:" + configuration.getPort();
    }

    /** Starts on the loopback interface; port 0 takes a free port. */
    public static SocketServer start(int port, Sessions sessions, Iterable<String> channelIds) {
        SocketServer socketServer = new SocketServer(port, sessions);
        Set<String> all = new HashSet<>();
        for (String channelId : channelIds) {
            socketServer.listen(socketServer.server.addNamespace(namespaceOf(channelId)), Set.of(channelId));
            all.add(channelId);
        }
        socketServer.listen(socketServer.server.getNamespace(Namespace.DEFAULT_NAME), all);
        socketServer.server.start();
        return socketServer;
    }

    public void stop() {
        server.stop();
    }

    /** The heartbeats received from all clients. */
    public int heartbeats() {
        return heartbeats.get();
    }

    /** The server's address; a channel's namespace is added to it. */
    public String getUrl() {
        return url;
    }

    public static String namespaceOf(String channelId) {
        return "/" + channelId;
    }

    public static String chatTopic(String chatId) {
        return "/user-chats/" + chatId;
    }

    public static String userTopic(String userId) {
        return "/users/" + userId;
    }

    /**
     * Sends an entity event ("create", "update", "delete") as {"type", "entity"} to the members of
     * a topic room of the channel's namespace.
     */
    public void publish(String event, String channelId, String topic, String type, String entityJson) {
        try {
            Map<?, ?> entity = mapper.readValue(entityJson, Map.class);
            for (String name : List.of(namespaceOf(channelId), Namespace.DEFAULT_NAME)) {
                SocketIONamespace namespace = server.getNamespace(name);
                // Rooms are per namespace; a default-namespace client joined only its own chats.
                if (namespace != null) {
                    namespace.getRoomOperations(topic).sendEvent(event, Map.of("type", type, "entity", entity));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sends an event with a JSON payload as it is to the members of a topic room of the channel's namespace. */
    public void send(String event, String channelId, String topic, String payloadJson) {
        try {
            Map<?, ?> payload = mapper.readValue(payloadJson, Map.class);
            for (String name : List.of(namespaceOf(channelId), Namespace.DEFAULT_NAME)) {
                SocketIONamespace namespace = server.getNamespace(name);
                if (namespace != null) namespace.getRoomOperations(topic).sendEvent(event, payload);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void listen(SocketIONamespace namespace, Set<String> channelIds) {
        namespace.addAuthTokenListener((authToken, client) -> {
            Map<?, ?> auth = authToken instanceof Map ? (Map<?, ?>) authToken : Map.of();
            String userId = auth.get("jwt") == null ? null : sessions.userOf(String.valueOf(auth.get("jwt")));
            if (userId == null || !channelIds.contains(String.valueOf(auth.get("channelId")))) {
                return new AuthTokenResult(false, Map.of("message", "unauthorized"));
            }
            client.set(USER_ID, userId);
            return AuthTokenResult.AuthTokenResultSuccess;
        });
        namespace.addConnectListener(client -> {
            client.joinRoom(userTopic(client.get(USER_ID)));
            client.sendEvent("ready");
        });
        namespace.addEventListener("join", String.class, (client, topic, ack) -> {
            String chatId = chatIdOf(topic);
            if (chatId != null && sessions.ownsChat(client.get(USER_ID), chatId)) {
                client.joinRoom(topic);
                client.sendEvent("joined", topic);
            }
        });
        namespace.addEventListener("leave", String.class, (client, topic, ack) -> {
            client.leaveRoom(topic);
            client.sendEvent("leaved", topic);
        });
        namespace.addEventListener("typing", Map.class, (client, typing, ack) -> {
            Object chatId = typing.get("chatId");
            if (chatId != null && client.getAllRooms().contains(chatTopic(chatId.toString()))) {
                namespace.getRoomOperations(chatTopic(chatId.toString())).sendEvent("typing", client, typing);
            }
        });
        namespace.addEventListener("heartbeat", Object.class, (client, data, ack) -> heartbeats.incrementAndGet());
    }

    private static String chatIdOf(String topic) {
        return topic != null && topic.startsWith("/user-chats/") ? topic.substring("/user-chats/".length()) : null;
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
