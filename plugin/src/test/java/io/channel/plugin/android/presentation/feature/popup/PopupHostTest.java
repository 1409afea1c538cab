/*
 * Each test boots its own member with StandIn.startAndBoot, builds a plain Activity as the popup
 * host, and has the ApiServer push a manager's message from a new chat as a popup. Delivery is
 * asynchronous, so await polls each condition. bubble walks the host's content tree to find the
 * BubblePopupView. The tests cover a tap on the bubble opening ChatActivity, summaries for files
 * and carousels, no popup being kept while a chat is open, hidePopup keeping the bubble hidden,
 * and link and command buttons. tearDown destroys the host, clears the listener and shuts
 * ChannelIO down before stopping the server, because the stores and socket are process-wide.
 */
package io.channel.plugin.android.presentation.feature.popup;

import static com.dordavel.channel.plugin.android.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.StandIn;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.open.config.BootConfig;
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.channel.plugin.standin.ApiServer;

import io.channel.plugin.android.feature.chat.ChatActivity;
import io.channel.plugin.android.presentation.feature.popup.view.BubblePopupView;
import io.channel.plugin.android.socket.SocketManager;
import io.channel.plugin.android.store.PopupStore;
import io.channel.plugin.android.store.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Popups over a host activity: a message the stand-in pushes shows there as a bubble and its tap
 * opens the chat, its link button sends the click event and opens the link; booted with
 * hidePopup, a pushed popup stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupHostTest {

    /**
     * Every test uses the same plugin key, but each boots with its own member id.
     */
    private static final String KEY = "popup-host-key";

    private ApiServer server;
    private ActivityController<Activity> hostController;

    @After
    public void tearDown() {
        // The host leaves the screen, so its popup container lets go of the stores.
        if (hostController != null) hostController.pause().stop().destroy();
        // Clearing the listener keeps one test's capturing lambda from receiving events in later
        // tests.
        ChannelIO.setListener(null);
        ChannelIO.shutdown();
        if (server != null) server.stop();
    }

    @Test
    public void aPushedPopupShowsOverTheHostAndItsTapOpensTheChat() throws Exception {
        // The server and boot differ per test by member id, so they are set inside the test rather
        // than in a @Before method.
        server = StandIn.startAndBoot(KEY, "member-host");
        Activity host = host();
        String chatId = push();

        // The bubble may not exist yet on the first poll, so its existence is checked before its
        // visibility.
        await(() -> bubble(host) != null && bubble(host).getVisibility() == View.VISIBLE);
        bubble(host).findViewById(R.id.ch_rootBubblePopup).performClick();

        // getNextStartedActivity returns the Intent that the tap launched from the host; no
        // ChatActivity is actually run here.
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(chatId, opened.getStringExtra(ChatActivity.EXTRA_CHAT_ID));
        // The tap clears the popup from PopupStore, after which the bubble hides.
        assertNull(PopupStore.get().getPopupMessage().get());
        await(() -> bubble(host).getVisibility() == View.GONE);
    }

    @Test
    public void aPopupOfFilesOrACarouselAloneSaysWhatItHolds() throws Exception {
        server = StandIn.startAndBoot(KEY, "member-files");
        Activity host = host();
        // Two files and no text; the bubble is expected to summarise them as 2 files.
        push("{\"files\":[{\"id\":\"f1\",\"name\":\"a.pdf\",\"type\":\"file\",\"size\":10},"
                + "{\"id\":\"f2\",\"name\":\"b.pdf\",\"type\":\"file\",\"size\":10}]}");
        await(() -> bubble(host) != null && StandIn.texts(bubble(host)).contains("2 files"));

        // A carousel alone is told by its first card, beside its cards' images.
        push("{\"carousel\":{\"items\":[{\"components\":[{\"type\":\"image\",\"value\":{\"id\":\"i1\",\"type\":\"image\",\"name\":\"a.png\"}},"
                + "{\"type\":\"title\",\"value\":\"Shoes\"},{\"type\":\"price\",\"originalPrice\":\"10,000\"}]}]}}");
        await(() -> StandIn.texts(bubble(host)).contains("Shoes  10,000"));
        assertEquals(View.VISIBLE, bubble(host).findViewById(R.id.ch_viewBubblePopupContentCarousel).getVisibility());
    }

    @Test
    public void noPopupIsKeptWhileTheMessengerIsOpen() throws Exception {
        server = StandIn.startAndBoot(KEY, "member-open");
        host();
        // The host's resume connects the socket, and the chat is created only once the socket is
        // ready.
        await(() -> SocketManager.get().isReady());
        String chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first().getUserChat().getId();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication(), chatId)).setup();
        // Waits for the socket join and for the chat's loader to hide, so the open chat is already
        // showing messages when the push arrives.
        await(() -> SocketManager.get().getJoinedChatMap$channel_plugin().containsKey(chatId)
                && chat.get().getBinding().chLoaderChat.getVisibility() == View.GONE);

        // postMessage returns the new message's id, and pushPopUp reports whether the push went
        // out.
        assertTrue(server.pushPopUp(chatId, server.postMessage(chatId, "manager", "mg1", "{\"plainText\":\"Seen here\"}")));
        // The push comes before the chat's next message, which the open chat shows.
        String next = server.postMessage(chatId, "manager", "mg1", "{\"plainText\":\"And this\"}");
        // Seeing the later message in the adapter shows that events past the popup push have been
        // handled, so the null check below is not made too early.
        await(() -> {
            for (int i = 0; i < chat.get().getAdapter().getItemCount(); i++) {
                if (chat.get().getAdapter().getItem(i) instanceof ChatMessageItem
                        && next.equals(((ChatMessageItem) chat.get().getAdapter().getItem(i)).getMessage().getId())) return true;
            }
            return false;
        });
        // While the chat is open, the pushed popup is not kept in PopupStore.
        assertNull(PopupStore.get().getPopupMessage().get());
        chat.pause().stop().destroy();
    }

    @Test
    public void bootStoresHidePopupAndAPushedPopupStaysHidden() throws Exception {
        server = StandIn.startAndBoot(KEY, "member-hidden");
        AtomicReference<BootStatus> status = new AtomicReference<>();
        // A second boot passes hidePopup as true in the ninth BootConfig argument, and
        // SettingsStore must then hold it.
        ChannelIO.boot(new BootConfig(KEY, "en", "member-hidden", null, null, null, null, null, true, null, null),
                (bootStatus, user) -> status.set(bootStatus));
        await(() -> status.get() != null);
        assertTrue(SettingsStore.get().getHidePopup().get());

        Activity host = host();
        push();
        // The popup still reaches PopupStore; only its display is suppressed.
        await(() -> PopupStore.get().getPopupMessage().get() != null);
        // Idling lets any pending view update run before the bubble is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(bubble(host) == null || bubble(host).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aPopupsLinkButtonSendsTheClickEventAndOpensTheLink() throws Exception {
        server = StandIn.startAndBoot(KEY, "member-button");
        List<String> opened = new ArrayList<>();
        // opened collects whatever the listener is handed. The test expects exactly the button's
        // URL and no Activity launch to read.
        ChannelIO.setListener(opened::add);
        Activity host = host();
        String chatId = push("{\"plainText\":\"Spring sale\",\"marketing\":{\"type\":\"campaign\",\"id\":\"cp1\"},"
                + "\"buttons\":[{\"title\":\"Open\",\"action\":{\"type\":\"web\",\"attributes\":{\"url\":\"https://example.com/b\"}}}]}");

        await(() -> bubble(host) != null && bubble(host).getVisibility() == View.VISIBLE);
        ((ViewGroup) bubble(host).findViewById(R.id.ch_layoutBubblePopupContentLinkButtons)).getChildAt(0).performClick();
        assertEquals(List.of("https://example.com/b"), opened);
        // The click event names the campaign id, the chat id and the URL. The match is on the
        // exact JSON text, so key order matters here.
        await(() -> server.marketingEvents().contains("{\"event\":\"campaign-click\",\"marketingId\":\"cp1\",\"userChatId\":\""
                + chatId + "\",\"url\":\"https://example.com/b\"}"));
        await(() -> bubble(host).getVisibility() == View.GONE);
    }

    @Test
    public void aPopupsCommandButtonOpensTheChatThatRunsIt() throws Exception {
        server = StandIn.startAndBoot(KEY, "member-command");
        // The command answers with a web action, and the chat opened from the popup is what runs
        // it.
        server.putAppCommand("app-1", "done", "{\"type\":\"web\",\"attributes\":{\"url\":\"https://example.com/done\"}}");
        List<String> opened = new ArrayList<>();
        ChannelIO.setListener(opened::add);
        Activity host = host();
        String chatId = push("{\"plainText\":\"Spring sale\",\"buttons\":[{\"title\":\"Run\","
                + "\"action\":{\"type\":\"command\",\"attributes\":{\"appId\":\"app-1\",\"name\":\"done\"}}}]}");

        await(() -> bubble(host) != null && bubble(host).getVisibility() == View.VISIBLE);
        ((ViewGroup) bubble(host).findViewById(R.id.ch_layoutBubblePopupContentLinkButtons)).getChildAt(0).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(chatId, chat.getStringExtra(ChatActivity.EXTRA_CHAT_ID));
        // The popup's button opens no link by itself, so the command waits for the chat to run it.
        assertTrue(opened.isEmpty());

        // Building the chat from the launched Intent runs the command, whose web result then
        // reaches the listener.
        ActivityController<ChatActivity> chatController = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        await(() -> opened.equals(List.of("https://example.com/done")));
        chatController.pause().stop().destroy();
    }

    private Activity host() {
        hostController = Robolectric.buildActivity(Activity.class).setup();
        return hostController.get();
    }

    private String push() throws Exception {
        return push("{\"plainText\":\"Spring sale\"}");
    }

    /** Once the host's resume has connected the socket, the stand-in pushes a manager's message of a new chat. */
    private String push(String messageJson) throws Exception {
        await(() -> SocketManager.get().isReady());
        String chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first().getUserChat().getId();
        String messageId = server.postMessage(chatId, "manager", "mg1", messageJson);
        // Fails at once if the server could not push, instead of timing out in a later await.
        assertTrue(server.pushPopUp(chatId, messageId));
        return chatId;
    }

    private static View bubble(Activity host) {
        // The search starts at android.R.id.content, so it covers everything the host shows,
        // including views added over its own content.
        return find(host.findViewById(android.R.id.content), BubblePopupView.class);
    }

    /**
     * A depth-first search that checks the view itself before its children, returns the first view
     * of the given type, or returns null when none matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
