/*
 * Exercises ChatActivity against the ApiServer started by StandIn, mixing API calls made from the
 * test with taps on the screen's views. Messages are posted through Api (send) or through server
 * helpers and then awaited in the adapter. Rows are checked by position, after idling the main
 * looper so the RecyclerView has bound them. Each test boots the server for KEY, and tearDown
 * shuts ChannelIO down before stopping the server.
 */
package io.channel.plugin.android.feature.chat;

import static com.dordavel.channel.plugin.android.StandIn.await;
import static com.dordavel.channel.plugin.android.StandIn.texts;

import com.dordavel.channel.plugin.android.StandIn;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.ChatAdapter;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.HostMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.SendingMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.UserMessageHolder;
import com.dordavel.channel.plugin.android.enumerate.SendingState;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.channel.plugin.standin.ApiServer;

import io.channel.plugin.android.feature.chat.view.ChatDateIndicatorScrollListener;
import io.channel.plugin.android.feature.chat.view.footer.ChatTextInputView;
import io.channel.plugin.android.socket.SocketManager;
import io.channel.plugin.android.store.TypingTextSaveStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screen against the API stand-in: it opens a chat and shows its messages, a socket
 * message while scrolled up raises the new-message alert, host and user messages show in their
 * rows, a sent text reaches the stand-in and replaces its pending row, a failed send stays as a
 * row with its text whose resend and remove buttons act, the date indicator shows while the list
 * is dragged, and leaving closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private static final String KEY = "chat-test-key";

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startAndBoot(KEY, null);
    }

    @After
    public void tearDown() {
        ChannelIO.shutdown();
        if (server != null) server.stop();
    }

    @Test
    public void opensAChatShowsItsMessagesAndSendsText() throws Exception {
        String chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first().getUserChat().getId();
        List<String> ids = new ArrayList<>();
        // The fifteen texts are posted before the screen opens, so they arrive through the initial
        // load and not through the socket.
        for (int i = 0; i < 15; i++) {
            ids.add(send(chatId, "text " + i).getId());
        }

        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication(), chatId)).setup().get();
        ChatAdapter adapter = activity.getAdapter();
        await(() -> adapter.getItemCount() == 15);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 15; i++) shown.add(messageId(adapter, i));
        // The adapter lists them in the same order they were sent.
        assertEquals(ids, shown);
        assertEquals(View.GONE, activity.getBinding().chLoaderChat.getVisibility());

        RecyclerView list = activity.getBinding().chRecyclerViewChat;
        activity.scrollToTop();
        // Idling applies the scroll to the top, so the list is no longer at the bottom when the
        // socket message lands.
        shadowOf(getMainLooper()).idle();

        // A message from the socket while the list is scrolled up raises the new-message alert;
        // tapping it goes to the bottom.
        await(() -> SocketManager.get().getJoinedChatMap$channel_plugin().containsKey(chatId));
        String fromSocket = send(chatId, "from the socket").getId();
        // 15 loaded messages plus the one from the socket make 16 rows.
        await(() -> adapter.getItemCount() == 16);
        assertEquals(View.VISIBLE, activity.getBinding().chViewNewMessageAlert.getVisibility());
        activity.getBinding().chViewNewMessageAlert.performClick();
        // The click hides the alert at once, without waiting.
        assertEquals(View.GONE, activity.getBinding().chViewNewMessageAlert.getVisibility());

        // Its deletion changes its row, and the others' typing adds a row: neither is new.
        activity.scrollToTop();
        shadowOf(getMainLooper()).idle();
        Api.getApi().deleteMessage(chatId, fromSocket).toBlocking().first();
        // The deletion keeps the message at position 15, the 16th row, and only marks it deleted.
        await(() -> ((ChatMessageItem) adapter.getItem(15)).getMessage().isDeleted());
        server.typing(chatId, "start");
        // The typing row makes 17 items; stopping removes it again, back to 16.
        await(() -> adapter.getItemCount() == 17);
        assertEquals(View.GONE, activity.getBinding().chViewNewMessageAlert.getVisibility());
        server.typing(chatId, "stop");
        await(() -> adapter.getItemCount() == 16);
        // The list is back at the bottom before the next messages, whose rows are then checked by
        // position.
        activity.scrollToBottom();

        // A manager's message is drawn by the host row.
        server.postMessage(chatId, "manager", "mg1", "{\"plainText\":\"Hi\"}");
        await(() -> adapter.getItemCount() == 17);
        shadowOf(getMainLooper()).idle();
        // Position 16 is the 17th row, the manager's message.
        assertTrue(list.findViewHolderForAdapterPosition(16) instanceof HostMessageHolder);

        // A user's message is drawn by the user row, with its text.
        send(chatId, "Thanks");
        await(() -> adapter.getItemCount() == 18);
        shadowOf(getMainLooper()).idle();
        // Position 17 is the 18th row, the user's "Thanks".
        RecyclerView.ViewHolder userRow = list.findViewHolderForAdapterPosition(17);
        assertTrue(userRow instanceof UserMessageHolder);
        assertTrue(texts(userRow.itemView).contains("Thanks"));

        // Typing keeps a draft for the chat; send posts the text and clears the field.
        ChatTextInputView input = activity.getBinding().chViewChatInteraction.getTextInputView();
        input.getBinding().chEditChatInput.setText("hello");
        // The draft is kept as a pair keyed by chat id, and the pair's second value holds the
        // typed text.
        assertEquals("hello", TypingTextSaveStore.get().getSavedTexts().get(chatId).getSecond());
        assertEquals(View.VISIBLE, input.getBinding().chButtonChatInputSend.getVisibility());
        input.getBinding().chButtonChatInputSend.performClick();
        assertEquals("", input.getBinding().chEditChatInput.getString());
        // The pending SendItem fills position 18 right after the click, before the server answers.
        assertTrue(adapter.getItem(18) instanceof SendItem);
        await(() -> adapter.getItem(18) instanceof ChatMessageItem);
        // The count stays at 19, so the stored message replaced the pending row instead of being
        // added next to it.
        assertEquals(19, adapter.getItemCount());
        List<Message> stored = Api.getApi().getMessages(chatId, null, 20, "ASC").toBlocking().first().getMessages();
        // 19 = 15 initial + the socket message (deleted but still stored) + the manager's +
        // "Thanks" + "hello"; a limit of 20 fetches all of them.
        assertEquals(19, stored.size());
        assertEquals(stored.get(18).getId(), messageId(adapter, 18));

        // Dragging the list shows the date of the top row.
        shadowOf(getMainLooper()).idle();
        // A new listener on the screen's indicator and adapter, driven by hand, because no real
        // drag happens in the test.
        ChatDateIndicatorScrollListener listener =
                new ChatDateIndicatorScrollListener(activity.getBinding().chViewChatDateIndicator, adapter);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING);
        // A dy of -10 is an upward scroll made during the drag.
        listener.onScrolled(list, 0, -10);
        assertEquals(View.VISIBLE, activity.getBinding().chViewChatDateIndicator.getVisibility());
        assertTrue(activity.getBinding().chViewChatDateIndicator.getBinding().chTextChatDateIndicator.getText().length() > 0);

        // Leaving the chat closes the screen and the stand-in no longer lists the chat.
        activity.getPresenter().leaveChat();
        await(activity::isFinishing);
        // After leaving, the user chat list holds none of this test's chats.
        assertEquals(0, Api.getApi().getUserChats("DESC", null, 10).toBlocking().first().getUserChats().size());
    }

    @Test
    public void aFailedSendStaysAsAFailedRowThatResendAndRemoveActOn() throws Exception {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication(), "no-such-chat")).setup().get();
        ChatAdapter adapter = activity.getAdapter();
        // Loading an unknown chat still ends with the loader hidden, so the screen accepts a send.
        await(() -> activity.getBinding().chLoaderChat.getVisibility() == View.GONE);

        // The stand-in knows no such chat, so every send to it fails.
        activity.getPresenter().sendText("lost");
        // The failed send is the only row, at position 0.
        await(() -> adapter.getItem(0) instanceof SendItem && ((SendItem) adapter.getItem(0)).getState() == SendingState.FAIL);
        shadowOf(getMainLooper()).idle();

        // The failed row shows the text with its resend and remove buttons.
        RecyclerView list = activity.getBinding().chRecyclerViewChat;
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof SendingMessageHolder);
        assertTrue(texts(row).contains("lost"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ch_layoutMessageHolderSendFailed).getVisibility());

        row.findViewById(R.id.ch_buttonMessageHolderResend).performClick();
        // Resend reuses the same row: there is still one item, back in WAITING right after the
        // click, and it fails again because the chat still does not exist.
        assertEquals(1, adapter.getItemCount());
        assertEquals(SendingState.WAITING, ((SendItem) adapter.getItem(0)).getState());
        await(() -> ((SendItem) adapter.getItem(0)).getState() == SendingState.FAIL);
        shadowOf(getMainLooper()).idle();

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ch_buttonMessageHolderRemove).performClick();
        // Remove drops the row at once, so no await is needed.
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void anEmptyChatShowsTheChannelsDescriptionAtItsTop() throws Exception {
        String chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first().getUserChat().getId();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication(), chatId)).setup().get();
        // A new chat with no messages still has one row, the channel's description.
        await(() -> activity.getAdapter().getItemCount() == 1);
        shadowOf(getMainLooper()).idle();
        RecyclerView.ViewHolder top = activity.getBinding().chRecyclerViewChat.findViewHolderForAdapterPosition(0);
        // The expected text is built from KEY, so it depends on the channel that the server boots
        // for that key.
        assertTrue(texts(top.itemView).contains("Channel " + KEY + " answers here."));
    }

    private static Message send(String chatId, String text) {
        // Posts through the API rather than the screen, and blocks until the server answers with
        // the stored message.
        return Api.getApi().sendMessage(chatId, RequestUtils.form().set("plainText", text).create()).toBlocking().first().getMessage();
    }

    private static String messageId(ChatAdapter adapter, int position) {
        MessageItem item = adapter.getItem(position);
        assertNotNull(item);
        // The cast throws ClassCastException if the row is not a ChatMessageItem, for example a
        // pending send.
        return ((ChatMessageItem) item).getMessage().getId();
    }


}
