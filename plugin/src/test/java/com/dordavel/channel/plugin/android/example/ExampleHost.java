/*
 * Runs the plugin end to end in a host activity against a local ApiServer that accepts
 * "example-key". It waits for the host to boot and the socket to be ready, then creates a user
 * chat, posts a manager message and pushes it as a popup. It finds the visible bubble, taps it,
 * and builds ChatActivity from the intent the tap started. Then it sends a text and waits for a
 * server-posted reply to appear. waitFor polls for up to ten seconds, idling the main looper each
 * round; it does not throw on timeout, so the next step runs against whatever state was reached.
 */
package com.dordavel.channel.plugin.android.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.channel.plugin.standin.ApiServer;

import io.channel.plugin.android.feature.chat.ChatActivity;
import io.channel.plugin.android.feature.chat.view.footer.ChatTextInputView;
import io.channel.plugin.android.model.api.MessageKt;
import io.channel.plugin.android.presentation.feature.popup.view.BubblePopupView;
import io.channel.plugin.android.socket.SocketManager;
import io.channel.plugin.android.store.PopupStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The README's start command: a host app run by Robolectric starts the plugin and boots it against
 * the API stand-in; a manager's message pushed from the stand-in shows as a popup over the host's
 * activity, tapping it opens its chat, the user sends a text and the manager's reply arrives live.
 * It prints what it shows. Run with -Dtest=ExampleHost (not part of the suite).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHostApplication.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, List.of("example-key"), ApiServer.DEFAULT_LATEST_VERSION);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleHostActivity.class)
                    .putExtra(ExampleHostActivity.EXTRA_PLUGIN_KEY, "example-key");
            ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class, intent).setup().get();
            // Both are needed: the status must have left "booting", and later pushes travel over
            // the socket, so it must be ready before the server posts anything.
            waitFor(() -> !host.status.getText().toString().equals("booting") && SocketManager.get().isReady());
            System.out.println("host shows: " + host.status.getText() + "; socket ready");

            // The stand-in's other side: a manager writes into the user's chat and pushes it as a popup.
            String chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first()
                    .getUserChat().getId();
            // postMessage returns the new message's id, which pushPopUp uses to name the message
            // the popup shows; the body is JSON with a plainText field.
            String messageId = server.postMessage(chatId, "manager", "manager-1", "{\"plainText\":\"Spring sale: 20% off this week\"}");
            server.pushPopUp(chatId, messageId);
            // The popup appears asynchronously, so the test polls the content view for a visible
            // BubblePopupView.
            waitFor(() -> bubble(host.findViewById(android.R.id.content)) != null);
            System.out.println("popup over the host: " + MessageKt.getPlainText(PopupStore.get().getPopupMessage().get().getMessage()));

            // Tapping the popup opens its chat in the plugin's chat screen, where the user sends a text.
            bubble(host.findViewById(android.R.id.content)).findViewById(R.id.ch_rootBubblePopup).performClick();
            // Under Robolectric the tap only records the started intent, so ChatActivity is built
            // from that intent by hand.
            Intent opened = shadowOf(host).getNextStartedActivity();
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
            System.out.println("tap opened the chat " + opened.getStringExtra(ChatActivity.EXTRA_CHAT_ID));
            ChatTextInputView input = chat.getBinding().chViewChatInteraction.getTextInputView();
            input.getBinding().chEditChatInput.setText("Does it cover shoes?");
            input.getBinding().chButtonChatInputSend.performClick();
            // Two messages: the manager's opening message plus the text the user just sent.
            waitFor(() -> shown(chat).size() == 2);

            // The manager answers; the reply comes over the socket into the open chat.
            server.postMessage(chatId, "manager", "manager-1", "{\"plainText\":\"Yes, shoes too.\"}");
            // Three once the reply arrives over the socket into the already open chat, with no
            // reload.
            waitFor(() -> shown(chat).size() == 3);
            for (String line : shown(chat)) System.out.println("chat screen shows: " + line);
        } finally {
            // Stops the server even when a step throws, so its port is free for the next run.
            server.stop();
        }
    }

    /** The chat screen's messages as "person: text". */
    private static List<String> shown(ChatActivity chat) {
        List<String> lines = new java.util.ArrayList<>();
        for (int i = 0; i < chat.getAdapter().getItemCount(); i++) {
            MessageItem item = chat.getAdapter().getItem(i);
            // Items other than ChatMessageItem are skipped, so the counts waited on above are
            // message counts only.
            if (item instanceof ChatMessageItem) {
                Message message = ((ChatMessageItem) item).getMessage();
                lines.add(message.getPersonType() + ": " + MessageKt.getPlainText(message));
            }
        }
        return lines;
    }

    private static View bubble(View view) {
        // Only a visible bubble counts, so a hidden popup view left in the tree does not satisfy
        // the wait.
        if (view instanceof BubblePopupView && view.getVisibility() == View.VISIBLE) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = bubble(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second limit for the whole wait.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Idling runs main-thread work posted by network and socket callbacks; the short sleep
            // gives other threads time to deliver before the condition is checked again.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
