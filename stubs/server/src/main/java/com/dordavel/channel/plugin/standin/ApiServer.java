// A stand-in for the plugin's HTTP API server, for running and testing the plugin on this machine.
// It serves the endpoints the plugin calls (package version, boot, touch, events, marketing events, users/me, tags,
// pop-up, push tokens, user chats, messages (delete, translate), form answers, workflow buttons, file uploads, apps and
// their commands (with auto-complete), footer categories, app widgets, app tokens, medium links, managers and operators,
// countries, the WAM controller page, AI answers and their cancel), keeps everything it is sent in memory and answers from what it holds. Plugin keys it does not know are refused with 404.
// The server's other side (a manager or bot posting into a user's chat, a popup pushed to the user) is postMessage / pushPopUp,
// and over HTTP POST /standin/user-chats/{id}/messages and POST /standin/user-chats/{id}/messages/{messageId}/push.
package com.dordavel.channel.plugin.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ApiServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_PLUGIN_KEY = "standin-plugin-key";
    public static final String DEFAULT_LATEST_VERSION = "10.0.6";

    private static final String FRONT = "/front/v8";
    private static final String APP_STORE = "/front/v1";
    private static final long APP_ACCESS_TOKEN_LIFETIME = 60 * 60 * 1000L;
    private static final long APP_REFRESH_TOKEN_LIFETIME = 30 * 24 * 60 * 60 * 1000L;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String baseUrl;
    private final String latestVersion;
    private final AtomicLong ids = new AtomicLong();

    // pluginKey -> channel; id -> user / chat / file; session token -> user id
    private final Map<String, JsonObject> channelsByKey = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new LinkedHashMap<>();
    private final Map<String, JsonObject> userChats = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, JsonObject> pushTokens = new LinkedHashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final List<JsonObject> marketingEvents = new ArrayList<>();
    // "appId/commandName" / app widget id -> the action it answers; app id -> medium link url
    private final Map<String, JsonObject> appCommands = new LinkedHashMap<>();
    private final Map<String, JsonObject> appWidgets = new LinkedHashMap<>();
    // "appId/commandName" -> the command's parameter definitions (with the choices auto-complete offers)
    private final Map<String, JsonArray> commandParams = new LinkedHashMap<>();
    private final Map<String, String> mediumLinks = new LinkedHashMap<>();
    // key -> name of the chat footer's categories
    private final Map<String, String> footerCategories = new LinkedHashMap<>();
    // refresh token -> the app token it belongs to
    private final Map<String, JsonObject> appTokens = new LinkedHashMap<>();
    // id -> manager of the channels ("operator": true for those taking chats now)
    private final Map<String, JsonObject> managers = new LinkedHashMap<>();
    // id -> bot of the channels ("isAi": true for the AI agent)
    private final Map<String, JsonObject> bots = new LinkedHashMap<>();
    // The countries a phone number can be from: code, name, calling code.
    private final JsonArray countries = JsonParser.parseString("[{\"code\":\"KR\",\"name\":\"South Korea\",\"callingCode\":82},"
            + "{\"code\":\"JP\",\"name\":\"Japan\",\"callingCode\":81},{\"code\":\"US\",\"name\":\"United States\",\"callingCode\":1},"
            + "{\"code\":\"GB\",\"name\":\"United Kingdom\",\"callingCode\":44}]").getAsJsonArray();

    private final List<Route> routes = new ArrayList<>();
    // The socket.io stand-in beside this one: it checks sessions and chats here, and hears of new
    // messages and changed chats.
    private final SocketServer socketServer;

    private record StoredFile(String name, String contentType, byte[] bytes) {
    }

    private interface Handler {
        Reply handle(Call call) throws IOException;
    }

    private record Route(String method, Pattern path, Handler handler) {
    }

    private record Reply(int status, String contentType, byte[] body) {
        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request: its path groups, query and form/JSON body. */
    private final class Call {
        final HttpExchange exchange;
        final Matcher path;
        final Map<String, List<String>> query;
        final byte[] body;

        Call(HttpExchange exchange, Matcher path) throws IOException {
            this.exchange = exchange;
            this.path = path;
            this.query = decode(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                this.body = in.readAllBytes();
            }
        }

        String group(int i) {
            return URLDecoder.decode(path.group(i), StandardCharsets.UTF_8);
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        Map<String, List<String>> form() {
            return decode(new String(body, StandardCharsets.UTF_8));
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    private ApiServer(int port, List<String> pluginKeys, String latestVersion) throws IOException {
        this.latestVersion = latestVersion;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String key : pluginKeys) {
            JsonObject channel = new JsonObject();
            channel.addProperty("id", nextId());
            channel.addProperty("name", "Channel " + key);
            channel.addProperty("description", "Channel " + key + " answers here.");
            channel.addProperty("brightness", 0.5);
            channel.addProperty("inOperation", true);
            channelsByKey.put(key, channel);
        }
        addRoutes();
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        this.socketServer = SocketServer.start(0, new SocketServer.Sessions() {
            @Override
            public String userOf(String jwt) {
                synchronized (ApiServer.this) {
                    return sessions.get(jwt);
                }
            }

            @Override
            public boolean ownsChat(String userId, String chatId) {
                synchronized (ApiServer.this) {
                    JsonObject chat = userChats.get(chatId);
                    return chat != null && userId != null && userId.equals(string(chat, "userId"));
                }
            }
        }, channelsByKey.values().stream().map(channel -> channel.get("id").getAsString()).toList());
    }

    /** Starts a server on the loopback interface; port 0 takes a free port. */
    public static ApiServer start(int port, List<String> pluginKeys, String latestVersion) throws IOException {
        ApiServer apiServer = new ApiServer(port, pluginKeys, latestVersion);
        apiServer.server.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
        socketServer.stop();
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The socket.io stand-in's address; a channel's namespace is "/" + its id. */
    public String getSocketUrl() {
        return socketServer.getUrl();
    }

    /** The heartbeats the socket stand-in has received. */
    public int socketHeartbeats() {
        return socketServer.heartbeats();
    }

    /** The workflow step handling the chat (JSON with "type" and "buttons" [{id, name}]), which the chat then carries and shows. */
    public synchronized void putHandling(String chatId, String handlingJson) {
        JsonObject chat = userChats.get(chatId);
        chat.add("handling", JsonParser.parseString(handlingJson));
        socketServer.publish("update", string(chat, "channelId"), SocketServer.userTopic(string(chat, "userId")), "userChat", chat.toString());
    }

    /** The marketing events received so far, each as the JSON it was sent as. */
    public synchronized List<String> marketingEvents() {
        List<String> sent = new ArrayList<>();
        for (JsonObject event : marketingEvents) sent.add(event.toString());
        return sent;
    }

    /** The other side of a chat starts ("start") or stops ("stop") typing, sent over the socket. */
    public synchronized void typing(String chatId, String action) {
        JsonObject typing = new JsonObject();
        typing.addProperty("action", action);
        typing.addProperty("chatId", chatId);
        socketServer.send("typing", string(userChats.get(chatId), "channelId"), SocketServer.chatTopic(chatId), typing.toString());
    }

    /** The keys of the push tokens a user's plugin has registered. */
    public synchronized List<String> pushTokens(String userId) {
        List<String> keys = new ArrayList<>();
        for (JsonObject token : pushTokens.values()) {
            if (userId.equals(string(token, "userId"))) keys.add(string(token, "key"));
        }
        return keys;
    }

    /** The action (JSON with "type" command / wam / web and "attributes") that calling the app's command answers. */
    public synchronized void putAppCommand(String appId, String name, String actionJson) {
        appCommands.put(appId + "/" + name, JsonParser.parseString(actionJson).getAsJsonObject());
    }

    /**
     * The parameters (JSON array of {"name", "type", "required", "autoComplete", "choices": [{"name", "value"}]})
     * the app's command takes; the apps route lists them and auto-complete answers from their choices.
     */
    public synchronized void putCommandParams(String appId, String name, String paramDefinitionsJson) {
        commandParams.put(appId + "/" + name, JsonParser.parseString(paramDefinitionsJson).getAsJsonArray());
    }

    /** A category of the chat footer, listed by the footer categories route. */
    public synchronized void putFooterCategory(String key, String name) {
        footerCategories.put(key, name);
    }

    /** The action that triggering the app widget answers. */
    public synchronized void putAppWidget(String appWidgetId, String actionJson) {
        appWidgets.put(appWidgetId, JsonParser.parseString(actionJson).getAsJsonObject());
    }

    /** The web page the app's medium link opens; apps without one answer 422 mediumLinkUnavailableError. */
    public synchronized void putMediumLink(String appId, String url) {
        mediumLinks.put(appId, url);
    }

    /**
     * The AI agent starts an answer in the chat: its root message (alfThread not completed) is
     * created and sent on the socket. Gives the root message's id.
     */
    public synchronized String startAlfAnswer(String chatId) {
        JsonObject chat = userChats.get(chatId);
        JsonObject thread = new JsonObject();
        thread.addProperty("id", nextId());
        thread.addProperty("chatType", "userChat");
        thread.addProperty("chatId", chatId);
        thread.addProperty("completed", false);
        JsonObject root = alfMessage(chat);
        root.addProperty("alfThreadRoot", true);
        root.add("alfThread", thread);
        messages.get(chatId).add(root);
        socketServer.publish("create", string(chat, "channelId"), SocketServer.chatTopic(chatId), "message", root.toString());
        return root.get("id").getAsString();
    }

    /** A step of the answer: a thread message under the root, sent as an alf_process event and its text's deltas. */
    public synchronized void postAlfStep(String chatId, String rootId, String title, String text) {
        JsonObject chat = userChats.get(chatId);
        JsonObject progress = new JsonObject();
        progress.addProperty("step", "step-" + nextId());
        progress.addProperty("title", title);
        progress.addProperty("plainText", text);
        progress.addProperty("completed", true);
        JsonObject step = alfMessage(chat);
        step.addProperty("alfThreadMsg", true);
        step.addProperty("rootMessageId", rootId);
        step.add("alfProgress", progress);
        messages.get(chatId).add(step);
        // Live, the step comes without its text, which then streams in word by word as deltas;
        // what is stored holds it whole.
        JsonObject live = step.deepCopy();
        live.getAsJsonObject("alfProgress").remove("plainText");
        socketServer.publish("alf_process", string(chat, "channelId"), SocketServer.chatTopic(chatId), "message", live.toString());
        String[] words = text.split("(?<= )");
        for (int i = 0; i < words.length; i++) {
            JsonObject delta = new JsonObject();
            delta.addProperty("index", i);
            delta.addProperty("field", "plainText");
            delta.addProperty("value", words[i]);
            JsonObject payload = new JsonObject();
            payload.add("message", live);
            payload.add("delta", delta);
            socketServer.send("delta", string(chat, "channelId"), SocketServer.chatTopic(chatId), payload.toString());
        }
    }

    /** The answer is done: the root message gets its text and a completed thread, sent as an update. */
    public synchronized void completeAlfAnswer(String chatId, String rootId, String text) {
        for (JsonObject root : messages.get(chatId)) {
            if (rootId.equals(string(root, "id"))) completeAlfThread(userChats.get(chatId), root, text);
        }
    }

    private JsonObject alfMessage(JsonObject chat) {
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId());
        message.addProperty("channelId", string(chat, "channelId"));
        message.addProperty("chatId", string(chat, "id"));
        message.addProperty("chatType", "userChat");
        message.addProperty("personType", "bot");
        message.addProperty("personId", "FRONTALF-1");
        message.addProperty("createdAt", System.currentTimeMillis());
        return message;
    }

    private void completeAlfThread(JsonObject chat, JsonObject root, String text) {
        JsonObject thread = root.getAsJsonObject("alfThread");
        thread.addProperty("completed", true);
        thread.addProperty("duration", System.currentTimeMillis() - root.get("createdAt").getAsLong());
        if (text != null) {
            JsonObject block = new JsonObject();
            block.addProperty("type", "text");
            block.addProperty("value", text);
            JsonArray blocks = new JsonArray();
            blocks.add(block);
            root.add("blocks", blocks);
        }
        socketServer.publish("update", string(chat, "channelId"), SocketServer.chatTopic(string(chat, "id")), "message", root.toString());
    }

    /** A manager (JSON with id, name, avatarUrl, operator, ...) the channel's chats can be assigned to. */
    public synchronized void putManager(String managerJson) {
        JsonObject manager = JsonParser.parseString(managerJson).getAsJsonObject();
        managers.put(manager.get("id").getAsString(), manager);
    }

    /** Whether the channel of the plugin key is operating, and when it next operates (null: not known). */
    public synchronized void setOperation(String pluginKey, boolean inOperation, Long nextOperatingAt) {
        JsonObject channel = channelsByKey.get(pluginKey);
        channel.addProperty("inOperation", inOperation);
        channel.addProperty("nextOperatingAt", nextOperatingAt);
    }

    /** A bot (JSON with id, name, isAi, ...) the channel's chats can be assigned to. */
    public synchronized void putBot(String botJson) {
        JsonObject bot = JsonParser.parseString(botJson).getAsJsonObject();
        bots.put(bot.get("id").getAsString(), bot);
    }

    /** The manager (or bot) takes the chat: it becomes the chat's assignee, and the user hears of the change. */
    public synchronized void assignChat(String chatId, String managerId) {
        JsonObject chat = userChats.get(chatId);
        chat.addProperty("assigneeId", managerId);
        socketServer.publish("update", string(chat, "channelId"), SocketServer.userTopic(string(chat, "userId")), "userChat", chat.toString());
    }

    /**
     * The other side of a user's chat: a manager or bot (personType "manager" / "bot", its id)
     * writes in the chat (the message's JSON: plainText, blocks, form, ...); it is stored and sent
     * over the socket as a create. Returns the message's id, or null when there is no such chat.
     */
    public synchronized String postMessage(String chatId, String personType, String personId, String messageJson) {
        JsonObject chat = userChats.get(chatId);
        if (chat == null) return null;
        JsonObject message = JsonParser.parseString(messageJson).getAsJsonObject();
        storeMessage(chat, message, personType, personId);
        return message.get("id").getAsString();
    }

    /**
     * Pushes a stored message of the chat to the chat's user over the socket as "push", the
     * in-app popup: {"entity": message, "refers": {"userChat": chat}}. False when there is no
     * such message.
     */
    public synchronized boolean pushPopUp(String chatId, String messageId) {
        JsonObject chat = userChats.get(chatId);
        JsonObject message = chat == null ? null : findMessage(chatId, messageId);
        if (message == null) return false;
        JsonObject refers = new JsonObject();
        refers.add("userChat", chat);
        JsonObject payload = new JsonObject();
        payload.add("entity", message);
        payload.add("refers", refers);
        socketServer.send("push", string(chat, "channelId"), SocketServer.userTopic(string(chat, "userId")), payload.toString());
        return true;
    }

    /** Arguments (or system properties standin.port, standin.pluginKeys, standin.latestVersion): port, comma-separated plugin keys, latest package version. */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", String.valueOf(DEFAULT_PORT)));
        String keys = args.length > 1 ? args[1] : System.getProperty("standin.pluginKeys", DEFAULT_PLUGIN_KEY);
        String version = args.length > 2 ? args[2] : System.getProperty("standin.latestVersion", DEFAULT_LATEST_VERSION);
        ApiServer apiServer = start(port, Arrays.asList(keys.split(",")), version);
        System.out.println("API stand-in on " + apiServer.getBaseUrl() + ", plugin keys " + keys + ", latest version " + version);
    }

    private void addRoutes() {
        route("GET", "/packages/([^/]+)/versions/latest", this::latestPackage);
        route("POST", FRONT + "/elastic/plugins/([^/]+)/boot", this::boot);
        route("POST", FRONT + "/channels/([^/]+)/touch", this::touch);
        route("POST", FRONT + "/channels/([^/]+)/events", this::trackEvent);
        route("POST", FRONT + "/channels/([^/]+)/marketing-events", this::marketingEvent);
        route("PATCH", FRONT + "/users/me", this::updateUser);
        route("PATCH", FRONT + "/users/me/tags", call -> changeTags(call, true));
        route("DELETE", FRONT + "/users/me/tags", call -> changeTags(call, false));
        route("DELETE", FRONT + "/users/me/pop-up", this::closePopUp);
        route("POST", FRONT + "/elastic/push-tokens", this::sendToken);
        route("DELETE", FRONT + "/elastic/push-tokens/([^/]+)/of", this::deleteTokenOf);
        route("DELETE", FRONT + "/elastic/push-tokens/([^/]+)", this::deleteToken);
        route("POST", FRONT + "/user-chats", this::createUserChat);
        route("GET", FRONT + "/user-chats", this::getUserChats);
        route("GET", FRONT + "/user-chats/footer-categories/all", this::getFooterCategories);
        route("GET", FRONT + "/user-chats/([^/]+)", this::getUserChat);
        route("DELETE", FRONT + "/user-chats/([^/]+)/leave", this::leaveUserChat);
        route("GET", FRONT + "/user-chats/([^/]+)/messages", this::getMessages);
        route("POST", FRONT + "/user-chats/([^/]+)/messages", this::sendMessage);
        route("PUT", FRONT + "/user-chats/([^/]+)/messages/read", this::read);
        route("POST", FRONT + "/user-chats/([^/]+)/messages/([^/]+)/form", this::submitForm);
        route("GET", FRONT + "/user-chats/([^/]+)/messages/([^/]+)/alf-thread/messages", this::getAlfThreadMessages);
        route("GET", FRONT + "/user-chats/([^/]+)/messages/([^/]+)/translate", this::translateMessage);
        route("POST", FRONT + "/user-chats/([^/]+)/handling/buttons/([^/]+)", this::submitWorkflowButton);
        route("PUT", FRONT + "/user-chats/([^/]+)/front-alf/cancel", this::cancelFrontAlf);
        route("POST", FRONT + "/channels/([^/]+)/user-chats/([^/]+)/files", this::uploadFile);
        route("GET", "/files/([^/]+)", this::downloadFile);
        route("GET", "/", this::socketRoute);
        route("GET", FRONT + "/user-chats/([^/]+)/pop-up", this::getUserChat);
        route("DELETE", FRONT + "/user-chats/([^/]+)/messages/([^/]+)", this::deleteMessage);
        route("GET", FRONT + "/(campaigns|one-time-msgs)/([^/]+)/users/([^/]+)/click", call -> legacyMarketingEvent(call, "click"));
        route("PUT", FRONT + "/(campaigns|one-time-msgs)/([^/]+)/view", call -> legacyMarketingEvent(call, "view"));
        route("POST", "/standin/user-chats/([^/]+)/messages", this::otherSidePost);
        route("POST", "/standin/user-chats/([^/]+)/messages/([^/]+)/push", call ->
                pushPopUp(call.group(1), call.group(2)) ? new Reply(200, "application/json", new byte[0]) : error(404, "notFound", "No such message"));
        route("PUT", APP_STORE + "/channels/([^/]+)/apps/([^/]+)/token", this::createAppToken);
        route("PUT", "/general/v1/token/refresh", this::refreshAppToken);
        route("GET", APP_STORE + "/channels/([^/]+)/apps", this::getApps);
        route("PUT", APP_STORE + "/channels/([^/]+)/apps/([^/]+)/commands/([^/]+)/auto-complete", this::autoComplete);
        route("PUT", APP_STORE + "/channels/([^/]+)/apps/([^/]+)/commands/([^/]+)", this::callCommand);
        route("PUT", APP_STORE + "/channels/([^/]+)/app-widgets/([^/]+)", this::triggerAppWidget);
        route("GET", FRONT + "/channels/([^/]+)/extension/medium-link/apps/([^/]+)", this::mediumLink);
        route("GET", "/public/wam-controller/v1/", this::wamController);
        route("GET", FRONT + "/managers/operators", this::getOperators);
        route("GET", FRONT + "/managers", this::getManagers);
        route("GET", "/available/countries", call -> Reply.json(200, countries));
    }

    private void route(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = null;
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(exchange.getRequestURI().getPath());
                if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                    synchronized (this) {
                        reply = route.handler.handle(new Call(exchange, matcher));
                    }
                    break;
                }
            }
            if (reply == null) {
                reply = error(404, "notFound", "No such endpoint: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            }
        } catch (RuntimeException e) {
            reply = error(400, "badRequest", String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    // <editor-fold desc="handlers">

    /** A client older than the latest version is told to upgrade. */
    private Reply latestPackage(Call call) {
        String from = call.query("from");
        JsonObject version = new JsonObject();
        version.addProperty("packageId", call.group(1));
        version.addProperty("version", latestVersion);
        JsonObject body = new JsonObject();
        body.add("packageVersion", version);
        body.addProperty("needToUpgrade", from != null && compareVersions(from, latestVersion) < 0);
        return Reply.json(200, body);
    }

    /** Finds the user by memberId, then by veilId, else makes a new one, and opens a session. */
    private Reply boot(Call call) {
        JsonObject channel = channelsByKey.get(call.group(1));
        if (channel == null) {
            return error(404, "notFound", "Unknown plugin key");
        }
        String channelId = channel.get("id").getAsString();
        Map<String, List<String>> form = call.form();
        String memberId = first(form, "memberId");
        String veilId = first(form, "veilId");

        JsonObject user = null;
        for (JsonObject candidate : users.values()) {
            if (!channelId.equals(candidate.get("channelId").getAsString())) continue;
            if (memberId != null ? memberId.equals(string(candidate, "memberId"))
                    : veilId != null && veilId.equals(string(candidate, "veilId")) && string(candidate, "memberId") == null) {
                user = candidate;
                break;
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", nextId());
            user.addProperty("channelId", channelId);
            user.addProperty("veilId", veilId != null ? veilId : UUID.randomUUID().toString());
            if (memberId != null) user.addProperty("memberId", memberId);
            user.addProperty("alert", 0);
            user.addProperty("unread", 0);
            user.add("tags", new JsonArray());
            users.put(user.get("id").getAsString(), user);
        }
        String language = call.header("Accept-Language");
        if (language != null) {
            user.addProperty("language", language);
            user.addProperty("systemLanguage", language);
        }
        for (String field : List.of("unsubscribeEmail", "unsubscribeTexting")) {
            String value = first(form, field);
            if (value != null) user.addProperty(field, Boolean.parseBoolean(value));
        }
        String profile = first(form, "profile");
        if (profile != null) user.add("profile", JsonParser.parseString(profile));

        String session = UUID.randomUUID().toString();
        sessions.put(session, user.get("id").getAsString());

        JsonObject routeInfo = new JsonObject();
        routeInfo.addProperty("url", socketServer.getUrl());
        JsonObject body = new JsonObject();
        body.add("channel", channel);
        body.add("user", user);
        body.addProperty("sessionJWT", session);
        body.addProperty("veilId", string(user, "veilId"));
        body.addProperty("namespace", SocketServer.namespaceOf(channelId));
        body.add("routeInfo", routeInfo);
        return Reply.json(200, body);
    }

    private Reply touch(Call call) {
        JsonObject user = userOfSession(first(call.form(), "sessionJWT"));
        if (user == null) return unauthorized();
        user.addProperty("lastSeenAt", System.currentTimeMillis());
        return userReply(user);
    }

    private Reply trackEvent(Call call) {
        Map<String, List<String>> form = call.form();
        JsonObject user = userOfSession(first(form, "sessionJWT"));
        if (user == null) return unauthorized();
        JsonObject event = new JsonObject();
        event.addProperty("id", nextId());
        event.addProperty("channelId", call.group(1));
        event.addProperty("userId", user.get("id").getAsString());
        event.addProperty("name", first(form, "name"));
        event.addProperty("property", first(form, "property"));
        event.addProperty("createdAt", System.currentTimeMillis());
        events.add(event);
        return Reply.json(200, event);
    }

    /** A marketing impression or click (JSON body); kept as sent, in order. */
    private Reply marketingEvent(Call call) {
        if (sessionUser(call) == null) return unauthorized();
        marketingEvents.add(call.json());
        return new Reply(200, "application/json", new byte[0]);
    }

    /** Every field sent replaces the user's field of that name; the server's own fields stay. */
    private Reply updateUser(Call call) {
        JsonObject user = sessionUser(call);
        if (user == null) return unauthorized();
        for (Map.Entry<String, JsonElement> field : call.json().entrySet()) {
            if (List.of("id", "channelId", "veilId", "memberId").contains(field.getKey())) continue;
            user.add(field.getKey(), field.getValue());
        }
        if (user.has("language")) {
            user.add("systemLanguage", user.get("language"));
        }
        return userReply(user);
    }

    private Reply changeTags(Call call, boolean add) {
        JsonObject user = sessionUser(call);
        if (user == null) return unauthorized();
        JsonArray tags = user.getAsJsonArray("tags");
        for (String tag : call.query.getOrDefault("tags", List.of())) {
            JsonElement element = gson.toJsonTree(tag);
            if (add && !tags.contains(element)) tags.add(element);
            if (!add) tags.remove(element);
        }
        return userReply(user);
    }

    private Reply closePopUp(Call call) {
        JsonObject user = sessionUser(call);
        if (user == null) return unauthorized();
        user.addProperty("popUpClosedAt", System.currentTimeMillis());
        return new Reply(200, "application/json", new byte[0]);
    }

    private Reply sendToken(Call call) {
        JsonObject user = sessionUser(call);
        if (user == null) return unauthorized();
        JsonObject token = call.json();
        token.addProperty("userId", user.get("id").getAsString());
        String key = token.has("key") ? token.get("key").getAsString() : nextId();
        token.addProperty("key", key);
        pushTokens.put(key, token);
        return Reply.json(200, new JsonObject());
    }

    private Reply deleteToken(Call call) {
        JsonObject user = sessionUser(call);
        if (user == null) return unauthorized();
        return removeToken(call.group(1), user.get("id").getAsString());
    }

    private Reply deleteTokenOf(Call call) {
        return removeToken(call.group(1), call.query("userId"));
    }

    private Reply removeToken(String key, String userId) {
        JsonObject token = pushTokens.get(key);
        if (token == null || (userId != null && !userId.equals(string(token, "userId")))) {
            return error(404, "notFound", "No such push token");
        }
        pushTokens.remove(key);
        return new Reply(200, "application/json", new byte[0]);
    }

    private Reply createUserChat(Call call) {
        JsonObject user = sessionUser(call);
        if (user == null) return unauthorized();
        JsonObject chat = call.json();
        chat.addProperty("id", nextId());
        chat.addProperty("channelId", user.get("channelId").getAsString());
        chat.addProperty("userId", user.get("id").getAsString());
        chat.addProperty("state", "opened");
        chat.addProperty("createdAt", System.currentTimeMillis());
        String page = call.query("page");
        if (page != null) chat.addProperty("page", page);
        userChats.put(chat.get("id").getAsString(), chat);
        messages.put(chat.get("id").getAsString(), new ArrayList<>());
        socketServer.publish("create", string(chat, "channelId"), SocketServer.userTopic(string(chat, "userId")), "userChat", chat.toString());
        JsonObject body = new JsonObject();
        body.add("userChat", chat);
        return Reply.json(200, body);
    }

    /** The user's chats by creation time, after the chat named by since, at most limit of them. */
    private Reply getUserChats(Call call) {
        JsonObject user = sessionUser(call);
        if (user == null) return unauthorized();
        List<JsonObject> chats = new ArrayList<>();
        for (JsonObject chat : userChats.values()) {
            if (user.get("id").getAsString().equals(string(chat, "userId"))) chats.add(chat);
        }
        Page page = page(chats, call, "createdAt");
        JsonArray lastMessages = new JsonArray();
        for (JsonObject chat : page.items()) {
            List<JsonObject> chatMessages = messages.get(chat.get("id").getAsString());
            if (!chatMessages.isEmpty()) lastMessages.add(chatMessages.get(chatMessages.size() - 1));
        }
        JsonObject body = new JsonObject();
        body.add("userChats", gson.toJsonTree(page.items()));
        body.add("messages", lastMessages);
        body.addProperty("next", page.next());
        return Reply.json(200, body);
    }

    private Reply getFooterCategories(Call call) {
        if (sessionUser(call) == null) return unauthorized();
        JsonArray categories = new JsonArray();
        footerCategories.forEach((key, name) -> {
            JsonObject category = new JsonObject();
            category.addProperty("key", key);
            category.addProperty("name", name);
            categories.add(category);
        });
        JsonObject body = new JsonObject();
        body.add("footerCategories", categories);
        return Reply.json(200, body);
    }

    private Reply getUserChat(Call call) {
        JsonObject chat = ownChat(call);
        if (chat == null) return error(404, "notFound", "No such user chat");
        JsonObject body = new JsonObject();
        body.add("userChat", chat);
        List<JsonObject> chatMessages = messages.get(chat.get("id").getAsString());
        if (!chatMessages.isEmpty()) body.add("message", chatMessages.get(chatMessages.size() - 1));
        JsonArray chatManagers = new JsonArray();
        if (managers.containsKey(string(chat, "assigneeId"))) chatManagers.add(managers.get(string(chat, "assigneeId")));
        body.add("managers", chatManagers);
        if (bots.containsKey(string(chat, "assigneeId"))) body.add("bot", bots.get(string(chat, "assigneeId")));
        for (JsonObject channel : channelsByKey.values()) {
            if (channel.get("id").getAsString().equals(string(chat, "channelId"))) {
                JsonObject operation = new JsonObject();
                operation.add("id", channel.get("id"));
                operation.add("inOperation", channel.get("inOperation"));
                operation.add("nextOperatingAt", channel.get("nextOperatingAt"));
                body.add("channelOperation", operation);
            }
        }
        return Reply.json(200, body);
    }

    /** The managers named by managerIds (all of them when none is named). */
    private Reply getManagers(Call call) {
        if (sessionUser(call) == null) return unauthorized();
        List<String> ids = call.query.get("managerIds");
        JsonArray found = new JsonArray();
        for (JsonObject manager : managers.values()) {
            if (ids == null || ids.contains(string(manager, "id"))) found.add(manager);
        }
        JsonObject body = new JsonObject();
        body.add("managers", found);
        return Reply.json(200, body);
    }

    /** The managers taking chats now. */
    private Reply getOperators(Call call) {
        if (sessionUser(call) == null) return unauthorized();
        JsonArray operators = new JsonArray();
        for (JsonObject manager : managers.values()) {
            if (manager.has("operator") && manager.get("operator").getAsBoolean()) operators.add(manager);
        }
        JsonObject body = new JsonObject();
        body.add("managers", operators);
        return Reply.json(200, body);
    }

    /** The user leaves the chat: it is gone from their chats, with its messages. */
    private Reply leaveUserChat(Call call) {
        JsonObject chat = ownChat(call);
        if (chat == null) return error(404, "notFound", "No such user chat");
        userChats.remove(chat.get("id").getAsString());
        messages.remove(chat.get("id").getAsString());
        return new Reply(200, "application/json", new byte[0]);
    }

    private Reply getMessages(Call call) {
        JsonObject chat = ownChat(call);
        if (chat == null) return error(404, "notFound", "No such user chat");
        // A thread's messages (an AI answer's steps) are served under their root, not in the chat's list.
        List<JsonObject> chatMessages = messages.get(chat.get("id").getAsString()).stream()
                .filter(message -> !message.has("alfThreadMsg")).collect(Collectors.toList());
        Page page = page(chatMessages, call, "createdAt");
        JsonObject body = new JsonObject();
        body.add("messages", gson.toJsonTree(page.items()));
        body.addProperty("next", page.next());
        return Reply.json(200, body);
    }

    /** Keeps the fields sent (blocks, files, requestId, ...) and adds the server's own. */
    private Reply sendMessage(Call call) {
        JsonObject chat = ownChat(call);
        if (chat == null) return error(404, "notFound", "No such user chat");
        JsonObject message = call.json();
        storeMessage(chat, message, "user", chat.get("userId").getAsString());
        JsonObject body = new JsonObject();
        body.add("message", message);
        return Reply.json(200, body);
    }

    /** Adds the server's own fields to a message of the chat, stores it and sends it over the socket as a create. */
    private void storeMessage(JsonObject chat, JsonObject message, String personType, String personId) {
        message.addProperty("id", nextId());
        message.addProperty("channelId", chat.get("channelId").getAsString());
        message.addProperty("chatId", chat.get("id").getAsString());
        message.addProperty("chatType", "userChat");
        message.addProperty("personType", personType);
        message.addProperty("personId", personId);
        message.addProperty("createdAt", System.currentTimeMillis());
        if (!message.has("blocks") && message.has("plainText")) {
            // A plain text is kept as one text block, the form messages are read in.
            JsonObject block = new JsonObject();
            block.addProperty("type", "text");
            block.add("value", message.get("plainText"));
            JsonArray blocks = new JsonArray();
            blocks.add(block);
            message.add("blocks", blocks);
        }
        messages.get(chat.get("id").getAsString()).add(message);
        socketServer.publish("create", string(chat, "channelId"), SocketServer.chatTopic(string(chat, "id")), "message", message.toString());
    }

    /** The other side over HTTP: {"personType", "personId", and the message's fields}. */
    private Reply otherSidePost(Call call) {
        JsonObject message = call.json();
        String personType = string(message, "personType");
        String personId = string(message, "personId");
        String posted = postMessage(call.group(1), personType != null ? personType : "manager", personId, message.toString());
        if (posted == null) return error(404, "notFound", "No such user chat");
        JsonObject body = new JsonObject();
        body.add("message", findMessage(call.group(1), posted));
        return Reply.json(200, body);
    }

    /** The message is kept, marked deleted and without its contents, and the change goes over the socket as an update. */
    private Reply deleteMessage(Call call) {
        JsonObject chat = ownChat(call);
        JsonObject message = chat == null ? null : findMessage(call.group(1), call.group(2));
        if (message == null) return error(404, "notFound", "No such message");
        for (String field : List.of("blocks", "plainText", "files", "webPage", "buttons", "form")) message.remove(field);
        message.addProperty("deleted", true);
        socketServer.publish("update", string(chat, "channelId"), SocketServer.chatTopic(string(chat, "id")), "message", message.toString());
        JsonObject body = new JsonObject();
        body.add("message", message);
        return Reply.json(200, body);
    }

    /** A campaign's or one-time message's view or click (the older events), kept among the marketing events. */
    private Reply legacyMarketingEvent(Call call, String kind) {
        JsonObject user = sessionUser(call);
        if (user == null) return unauthorized();
        String userChatId = call.query("userChatId");
        JsonObject chat = userChatId == null ? null : userChats.get(userChatId);
        if (chat == null || !user.get("id").getAsString().equals(string(chat, "userId"))
                || ("click".equals(kind) && !user.get("id").getAsString().equals(call.group(3)))) {
            return error(404, "notFound", "No such user chat");
        }
        JsonObject event = new JsonObject();
        event.addProperty("event", ("campaigns".equals(call.group(1)) ? "campaign" : "oneTimeMsg") + "-" + kind);
        event.addProperty("marketingId", call.group(2));
        event.addProperty("userChatId", userChatId);
        if (call.query("url") != null) event.addProperty("url", call.query("url"));
        marketingEvents.add(event);
        return new Reply(200, "application/json", new byte[0]);
    }

    private JsonObject findMessage(String chatId, String messageId) {
        for (JsonObject message : messages.getOrDefault(chatId, List.of())) {
            if (messageId.equals(string(message, "id"))) return message;
        }
        return null;
    }

    /**
     * Stores the answers ({"values": {"<input index>": value}}) on the message's form inputs, marks
     * the form submitted (submittedAt) and answers the message; answers it cannot take (a mobile number
     * that is not "+" and digits) are refused and nothing is stored.
     */
    private Reply submitForm(Call call) {
        JsonObject chat = ownChat(call);
        if (chat == null) return error(404, "notFound", "No such user chat");
        JsonObject message = null;
        for (JsonObject candidate : messages.get(chat.get("id").getAsString())) {
            if (call.group(2).equals(string(candidate, "id"))) message = candidate;
        }
        if (message == null) return error(404, "notFound", "No such message");
        if (!message.has("form") || !message.get("form").isJsonObject()) return error(422, "noForm", "The message has no form");
        JsonObject form = message.getAsJsonObject("form");
        JsonArray inputs = form.has("inputs") ? form.getAsJsonArray("inputs") : new JsonArray();
        JsonObject values = call.json().has("values") ? call.json().getAsJsonObject("values") : new JsonObject();
        for (Map.Entry<String, JsonElement> value : values.entrySet()) {
            int index = Integer.parseInt(value.getKey());
            if (index < 0 || index >= inputs.size()) return error(422, "invalidInput", "No form input " + index);
            // A mobile number is kept as "+" and its digits (at most 15, as E.164 has it).
            if ("MOBILE_NUMBER".equals(string(inputs.get(index).getAsJsonObject(), "type")) && value.getValue().isJsonPrimitive()
                    && !value.getValue().getAsString().matches("\\+\\d{1,15}")) return error(422, "invalidInput", "Not a mobile number: " + value.getValue());
        }
        for (Map.Entry<String, JsonElement> value : values.entrySet()) {
            inputs.get(Integer.parseInt(value.getKey())).getAsJsonObject().add("value", value.getValue());
        }
        form.addProperty("submittedAt", System.currentTimeMillis());
        JsonObject body = new JsonObject();
        body.add("message", message);
        return Reply.json(200, body);
    }

    /** The message's text blocks in the asked language: here, each text marked with the language's name. */
    private Reply translateMessage(Call call) {
        JsonObject chat = ownChat(call);
        if (chat == null) return error(404, "notFound", "No such user chat");
        JsonObject message = findMessage(call.group(1), call.group(2));
        if (message == null) return error(404, "notFound", "No such message");
        JsonArray blocks = new JsonArray();
        if (message.has("blocks")) {
            for (JsonElement element : message.getAsJsonArray("blocks")) {
                JsonObject block = element.getAsJsonObject().deepCopy();
                if (block.has("value")) block.addProperty("value", "[" + call.query("language") + "] " + string(block, "value"));
                blocks.add(block);
            }
        }
        JsonObject body = new JsonObject();
        body.add("blocks", blocks);
        return Reply.json(200, body);
    }

    /**
     * One of the buttons of the chat's handling is chosen: the user's answer is a message with the
     * button's name and the request id, and the chat's handling step is done.
     */
    private Reply submitWorkflowButton(Call call) {
        JsonObject chat = ownChat(call);
        if (chat == null) return error(404, "notFound", "No such user chat");
        JsonObject button = null;
        if (chat.has("handling") && chat.getAsJsonObject("handling").has("buttons")) {
            for (JsonElement candidate : chat.getAsJsonObject("handling").getAsJsonArray("buttons")) {
                if (call.group(2).equals(string(candidate.getAsJsonObject(), "id"))) button = candidate.getAsJsonObject();
            }
        }
        if (button == null) return error(422, "invalidButton", "No such handling button");
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId());
        message.addProperty("channelId", chat.get("channelId").getAsString());
        message.addProperty("chatId", chat.get("id").getAsString());
        message.addProperty("chatType", "userChat");
        message.addProperty("personType", "user");
        message.addProperty("personId", chat.get("userId").getAsString());
        message.addProperty("createdAt", System.currentTimeMillis());
        message.addProperty("requestId", call.query("requestId"));
        message.addProperty("plainText", string(button, "name"));
        JsonObject block = new JsonObject();
        block.addProperty("type", "text");
        block.addProperty("value", string(button, "name"));
        JsonArray blocks = new JsonArray();
        blocks.add(block);
        message.add("blocks", blocks);
        messages.get(chat.get("id").getAsString()).add(message);
        chat.remove("handling");
        socketServer.publish("update", string(chat, "channelId"), SocketServer.userTopic(string(chat, "userId")), "userChat", chat.toString());
        socketServer.publish("create", string(chat, "channelId"), SocketServer.chatTopic(string(chat, "id")), "message", message.toString());
        JsonObject body = new JsonObject();
        body.add("message", message);
        return Reply.json(200, body);
    }

    /** The Alf thread under a message: the chat's messages whose rootMessageId is that message, in the order held. */
    private Reply getAlfThreadMessages(Call call) {
        JsonObject chat = ownChat(call);
        if (chat == null) return error(404, "notFound", "No such user chat");
        JsonArray thread = new JsonArray();
        for (JsonObject message : messages.get(chat.get("id").getAsString())) {
            if (call.group(2).equals(string(message, "rootMessageId"))) thread.add(message);
        }
        JsonObject body = new JsonObject();
        body.add("messages", thread);
        body.add("bots", new JsonArray());
        body.add("managers", new JsonArray());
        return Reply.json(200, body);
    }

    /** Stops the chat's answers in progress: their threads end without a text. */
    private Reply cancelFrontAlf(Call call) {
        JsonObject chat = ownChat(call);
        if (chat == null) return error(404, "notFound", "No such user chat");
        for (JsonObject message : messages.get(chat.get("id").getAsString())) {
            JsonObject thread = message.has("alfThread") ? message.getAsJsonObject("alfThread") : null;
            if (thread != null && !thread.get("completed").getAsBoolean()) completeAlfThread(chat, message, null);
        }
        return new Reply(200, "application/json", new byte[0]);
    }

    private Reply read(Call call) {
        JsonObject chat = ownChat(call);
        if (chat == null) return error(404, "notFound", "No such user chat");
        chat.addProperty("readAt", System.currentTimeMillis());
        socketServer.publish("update", string(chat, "channelId"), SocketServer.userTopic(string(chat, "userId")), "userChat", chat.toString());
        return new Reply(200, "application/json", new byte[0]);
    }

    /**
     * The gateway's answer at socket_gateway_endpoint (?channelId&type=socket&subType=clientFront):
     * where the socket is; without a channel id, the default namespace.
     */
    private Reply socketRoute(Call call) {
        String channelId = call.query("channelId");
        JsonObject body = new JsonObject();
        body.addProperty("url", socketServer.getUrl() + (channelId != null ? SocketServer.namespaceOf(channelId) : ""));
        return Reply.json(200, body);
    }

    private Reply uploadFile(Call call) {
        JsonObject user = sessionUser(call);
        if (user == null) return unauthorized();
        JsonObject chat = userChats.get(call.group(2));
        if (chat == null || !call.group(1).equals(string(chat, "channelId"))
                || !user.get("id").getAsString().equals(string(chat, "userId"))) {
            return error(404, "notFound", "No such user chat");
        }
        String contentType = call.header("Content-Type") != null ? call.header("Content-Type") : "application/octet-stream";
        String id = nextId();
        String name = call.query("name") != null ? call.query("name") : id;
        files.put(id, new StoredFile(name, contentType, call.body));
        JsonObject file = new JsonObject();
        file.addProperty("id", id);
        file.addProperty("name", name);
        file.addProperty("type", contentType.startsWith("image/") ? "image" : contentType.startsWith("video/") ? "video" : "file");
        file.addProperty("size", call.body.length);
        file.addProperty("url", baseUrl + "/files/" + id);
        // An image's size, where the JDK can read it, lets the plugin show it as a thumbnail.
        try {
            BufferedImage image = contentType.startsWith("image/") ? ImageIO.read(new ByteArrayInputStream(call.body)) : null;
            if (image != null) {
                file.addProperty("width", image.getWidth());
                file.addProperty("height", image.getHeight());
            }
        } catch (IOException e) {
            // Not an image the JDK reads: the file keeps no size.
        }
        return Reply.json(200, file);
    }

    private Reply downloadFile(Call call) {
        StoredFile file = files.get(call.group(1));
        if (file == null) return error(404, "notFound", "No such file");
        return new Reply(200, file.contentType, file.bytes);
    }

    /** A token for the app, given the user's session JWT; scope names the channel and the user. */
    private Reply createAppToken(Call call) {
        JsonObject user = userOfSession(string(call.json(), "jwt"));
        if (user == null || !call.group(1).equals(string(user, "channelId"))) return unauthorized();
        JsonArray scope = new JsonArray();
        scope.add("channel-" + call.group(1));
        scope.add("user-" + user.get("id").getAsString());
        return Reply.json(200, newAppToken(scope));
    }

    /** A live refresh token is exchanged once for a new pair. */
    private Reply refreshAppToken(Call call) {
        JsonObject token = appTokens.remove(string(call.json(), "refresh_token"));
        if (token == null || token.get("refresh_token_expires_at").getAsLong() < System.currentTimeMillis()) {
            return unauthorized();
        }
        return Reply.json(200, newAppToken(token.getAsJsonArray("scope")));
    }

    private JsonObject newAppToken(JsonArray scope) {
        long now = System.currentTimeMillis();
        JsonObject token = new JsonObject();
        token.addProperty("access_token", UUID.randomUUID().toString());
        token.addProperty("expires_at", now + APP_ACCESS_TOKEN_LIFETIME);
        token.addProperty("refresh_token", UUID.randomUUID().toString());
        token.addProperty("refresh_token_expires_at", now + APP_REFRESH_TOKEN_LIFETIME);
        token.add("scope", scope);
        appTokens.put(token.get("refresh_token").getAsString(), token);
        return token;
    }

    private Reply callCommand(Call call) {
        if (sessionUser(call) == null) return unauthorized();
        JsonObject action = appCommands.get(call.group(2) + "/" + call.group(3));
        if (action == null) return error(404, "notFound", "No such command");
        return Reply.json(200, action);
    }

    /** The commands of the apps it holds, with their parameters. */
    private Reply getApps(Call call) {
        if (sessionUser(call) == null) return unauthorized();
        JsonArray commands = new JsonArray();
        for (String key : appCommands.keySet()) {
            JsonObject command = new JsonObject();
            command.addProperty("appId", key.substring(0, key.indexOf('/')));
            command.addProperty("name", key.substring(key.indexOf('/') + 1));
            command.add("paramDefinitions", commandParams.getOrDefault(key, new JsonArray()));
            commands.add(command);
        }
        JsonObject body = new JsonObject();
        body.add("commands", commands);
        return Reply.json(200, body);
    }

    /** The focused parameter's choices whose names hold the text typed for it so far. */
    private Reply autoComplete(Call call) {
        if (sessionUser(call) == null) return unauthorized();
        JsonObject request = call.json();
        String focused = string(request, "focused");
        JsonObject input = request.has("commandInput") ? request.getAsJsonObject("commandInput") : new JsonObject();
        String typed = input.has(focused) && !input.get(focused).isJsonNull() ? input.get(focused).getAsString() : "";
        JsonArray choices = new JsonArray();
        for (JsonElement param : commandParams.getOrDefault(call.group(2) + "/" + call.group(3), new JsonArray())) {
            JsonObject definition = param.getAsJsonObject();
            if (!String.valueOf(focused).equals(string(definition, "name")) || !definition.has("choices")) continue;
            for (JsonElement choice : definition.getAsJsonArray("choices")) {
                if (string(choice.getAsJsonObject(), "name").contains(typed)) choices.add(choice);
            }
        }
        JsonObject body = new JsonObject();
        body.add("choices", choices);
        return Reply.json(200, body);
    }

    private Reply triggerAppWidget(Call call) {
        if (sessionUser(call) == null) return unauthorized();
        JsonObject action = appWidgets.get(call.group(2));
        if (action == null) return error(404, "notFound", "No such app widget");
        return Reply.json(200, action);
    }

    private Reply mediumLink(Call call) {
        String url = mediumLinks.get(call.group(2));
        if (url == null) return error(422, "mediumLinkUnavailableError", "This app has no medium link");
        JsonObject attributes = new JsonObject();
        attributes.addProperty("url", url);
        JsonObject action = new JsonObject();
        action.addProperty("type", "web");
        action.add("attributes", attributes);
        return Reply.json(200, action);
    }

    /**
     * The WAM controller page (?wam_data=<the WAM's JSON>): it names the WAM and its arguments, and
     * talks to the sheet's bridge (window.channelMobileWamController.postMessage): "Close" closes
     * the WAM, and a wamArgs.command names a command of the same app that "Continue" runs.
     */
    private Reply wamController(Call call) {
        JsonObject data = JsonParser.parseString(call.query("wam_data")).getAsJsonObject();
        String script = "var data = " + data + ";\n"
                + "var wamId = data.agentArgs.wamId, args = data.wamArgs || {};\n"
                + "function post(type, attributes) {\n"
                + "  window.channelMobileWamController.postMessage(JSON.stringify({type: type, wamId: wamId, attributes: attributes}));\n"
                + "}\n"
                + "document.getElementById('name').textContent = data.primitiveArgs.type;\n"
                + "document.getElementById('args').textContent = JSON.stringify(args);\n"
                + "document.getElementById('close').onclick = function () { post('close', {}); };\n"
                + "var next = document.getElementById('next');\n"
                + "if (args.command) next.onclick = function () {\n"
                + "  post('command', {appId: data.primitiveArgs.appId, name: args.command, params: args.params || {}});\n"
                + "}; else next.style.display = 'none';\n";
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>WAM</title></head><body>"
                + "<h1 id=\"name\"></h1><pre id=\"args\"></pre>"
                + "<button id=\"next\">Continue</button> <button id=\"close\">Close</button>"
                + "<script>" + script.replace("</", "<\\/") + "</script></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // </editor-fold>

    private record Page(List<JsonObject> items, String next) {
    }

    /** Items in sortOrder (by orderField), after the one named by since, at most limit of them. */
    private Page page(List<JsonObject> items, Call call, String orderField) {
        List<JsonObject> sorted = new ArrayList<>(items);
        Comparator<JsonObject> order = Comparator.comparingLong(item -> item.get(orderField).getAsLong());
        order = order.thenComparingLong(item -> Long.parseLong(item.get("id").getAsString()));
        sorted.sort("DESC".equalsIgnoreCase(call.query("sortOrder")) ? order.reversed() : order);
        String since = call.query("since");
        int from = 0;
        if (since != null) {
            for (int i = 0; i < sorted.size(); i++) {
                if (since.equals(string(sorted.get(i), "id"))) from = i + 1;
            }
        }
        int limit = call.query("limit") != null ? Integer.parseInt(call.query("limit")) : sorted.size();
        int to = Math.min(from + limit, sorted.size());
        List<JsonObject> page = sorted.subList(Math.min(from, to), to);
        String next = to < sorted.size() && !page.isEmpty() ? string(page.get(page.size() - 1), "id") : null;
        return new Page(page, next);
    }

    private JsonObject ownChat(Call call) {
        JsonObject user = sessionUser(call);
        JsonObject chat = userChats.get(call.group(1));
        if (user == null || chat == null || !user.get("id").getAsString().equals(string(chat, "userId"))) {
            return null;
        }
        return chat;
    }

    private JsonObject sessionUser(Call call) {
        return userOfSession(call.header("x-session"));
    }

    private JsonObject userOfSession(String session) {
        String userId = session != null ? sessions.get(session) : null;
        return userId != null ? users.get(userId) : null;
    }

    private Reply userReply(JsonObject user) {
        JsonObject body = new JsonObject();
        body.add("user", user);
        return Reply.json(200, body);
    }

    private Reply unauthorized() {
        return error(401, "unauthorized", "No valid session");
    }

    private Reply error(int status, String type, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("message", message);
        return Reply.json(status, body);
    }

    private String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String first(Map<String, List<String>> values, String name) {
        List<String> list = values.get(name);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private static Map<String, List<String>> decode(String encoded) {
        Map<String, List<String>> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return values;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            values.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return values;
    }

    /** The leading digits of a version part ("6-beta" is 6). */
    private static int number(String part) {
        String digits = part.replaceAll("^(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? number(left[i]) : 0;
            int r = i < right.length ? number(right[i]) : 0;
            if (l != r) return Integer.compare(l, r);
        }
        return 0;
    }
}
