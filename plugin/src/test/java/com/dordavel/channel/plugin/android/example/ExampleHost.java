package com.dordavel.channel.plugin.android.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.channel.plugin.standin.ApiServer;

import io.channel.plugin.android.feature.chat.ChatActivity;
import io.channel.plugin.android.feature.chat.view.footer.ChatTextInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The README's start command: a host app run by Robolectric starts the plugin, boots it against
 * the API stand-in, opens a chat, sends a text and prints what it shows. Run with -Dtest=ExampleHost (not part of the suite).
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
            long deadline = System.currentTimeMillis() + 10_000;
            while (host.status.getText().toString().equals("booting") && System.currentTimeMillis() < deadline) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("host shows: " + host.status.getText());

            // The host opens a chat: the plugin's chat screen, where the user sends a text.
            String chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first()
                    .getUserChat().getId();
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                    ChatActivity.newIntent(host, chatId)).setup().get();
            ChatTextInputView input = chat.getBinding().chViewChatInteraction.getTextInputView();
            input.getBinding().chEditChatInput.setText("Hello from the example host");
            input.getBinding().chButtonChatInputSend.performClick();
            deadline = System.currentTimeMillis() + 10_000;
            while (!(chat.getAdapter().getItemCount() == 1 && chat.getAdapter().getItem(0) instanceof ChatMessageItem)
                    && System.currentTimeMillis() < deadline) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("chat screen shows " + chat.getAdapter().getItemCount() + " message(s); the server holds: "
                    + Api.getApi().getMessages(chatId, null, 20, "ASC").toBlocking().first().getMessages().size());
        } finally {
            server.stop();
        }
    }
}
