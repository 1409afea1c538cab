/*
 * Boots a user against a local ApiServer, opens a ChatActivity on a newly created user chat, and
 * then connects a second socket.io client that joins the same chat room with the same JWT and
 * channel id. Typing into the chat's input must produce a typing event with action start and the
 * chat id on that second client. After the activity is destroyed and built again, the input must
 * hold the same text. SocketManager and SocketStore are process-wide singletons, so tearDown
 * disconnects and resets them before it stops the server.
 */
package io.channel.plugin.android.feature.chat;

import static com.dordavel.channel.plugin.android.StandIn.await;
import static org.junit.Assert.assertEquals;

import com.dordavel.channel.plugin.android.StandIn;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.channel.plugin.standin.ApiServer;

import io.channel.io.socket.client.IO;
import io.channel.io.socket.client.Socket;
import io.channel.plugin.android.global.ChannelFrontJWT;
import io.channel.plugin.android.socket.SocketManager;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.GlobalStore;
import io.channel.plugin.android.store.SocketStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Typing in the chat screen's input reaches the other side of the chat over the socket, and the
 * unsent text comes back when the chat is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTypingTest {

    private static final String KEY = "typing-test-key";

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startAndBoot(KEY, null);
    }

    @After
    public void tearDown() {
        // Runs before server.stop, so the shared SocketManager is not left connected to a stopped
        // server when the next test starts.
        SocketManager.get().disconnect();
        // disconnect leaves the last state (READY) in the store, which later tests would read.
        SocketStore.get().reset();
        // server is null only when startAndBoot threw in setUp, and JUnit still runs this method
        // in that case.
        if (server != null) server.stop();
    }

    @Test
    public void typingReachesTheOtherSideAndTheDraftComesBack() throws Exception {
        // The blocking REST call gives a real chat id, which both the activity and the second
        // client then use.
        String chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first().getUserChat().getId();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication(), chatId)).setup();
        // Waits until the plugin's own socket has joined this chat, so the typing it emits later
        // goes to the chat's room.
        await(() -> SocketManager.get().getJoinedChatMap$channel_plugin().containsKey(chatId));

        // The other side of the chat.
        BlockingQueue<Object> otherSide = new LinkedBlockingQueue<>();
        IO.Options options = new IO.Options();
        // With no reconnection and websocket only, a failed connection shows up as a poll timeout
        // below rather than as retries or a fallback transport.
        options.reconnection = false;
        options.transports = new String[]{"websocket"};
        // The second client presents the same JWT and channel id that the booted plugin holds, so
        // the server admits it to the same chat.
        options.auth = Map.of("jwt", ChannelFrontJWT.getJwt(), "channelId", ChannelStore.get().getChannelState().get().getId());
        Socket other = IO.socket(GlobalStore.get().getSocketUrl().get() + GlobalStore.get().getNamespace().get(), options);
        other.on("joined", args -> otherSide.add("joined"));
        other.on("typing", args -> otherSide.add(args[0]));
        // The join is sent from the ready handler, so it always follows the server's ready signal
        // instead of racing connect().
        other.on("ready", args -> other.emit("join", "/user-chats/" + chatId));
        other.connect();
        try {
            // poll gives null after 5 seconds, so a missing joined event fails this assertion
            // instead of hanging the test.
            assertEquals("joined", otherSide.poll(5, TimeUnit.SECONDS));

            // Setting the text is the only input here, and the test expects it alone to send a
            // typing start.
            controller.get().getBinding().chViewChatInteraction.getTextInputView().getBinding().chEditChatInput.setText("see you");
            // If no typing event arrives, poll gives null and the getString call below throws,
            // which fails the test.
            JSONObject typing = (JSONObject) otherSide.poll(5, TimeUnit.SECONDS);
            assertEquals("start", typing.getString("action"));
            assertEquals(chatId, typing.getString("chatId"));
        } finally {
            // Closing in finally keeps the second client from outliving a failed assertion.
            other.close();
        }

        // Closed and opened again, the chat shows the unsent text.
        controller.pause().stop().destroy();
        // A new activity on the same chat id must show the unsent draft, read back through the
        // input's getString.
        ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication(), chatId)).setup().get();
        assertEquals("see you", reopened.getBinding().chViewChatInteraction.getTextInputView().getBinding().chEditChatInput.getString());
    }
}
