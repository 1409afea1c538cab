/*
 * Drives the popup container end to end. startAndBoot starts a local ApiServer and boots a
 * session, a user chat is created over HTTP, and a parsed message is placed in PopupStore, which
 * showPopup then renders as a full-screen or bubble child view. Clicks travel from those views to
 * the OnPopupClickListener and to the URL listener set on ChannelIO. The image click also makes a
 * marketing event that the server records and the test polls for. The HTTP helpers share the
 * server field and the session JWT, so they work only after startAndBoot has run.
 */
package io.channel.plugin.android.presentation.feature.popup.view;

import static com.dordavel.channel.plugin.android.StandIn.await;

import com.dordavel.channel.plugin.android.StandIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.ClickTarget;
import com.dordavel.channel.plugin.android.model.rest.Marketing;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.channel.plugin.android.view.listener.OnPopupClickListener;
import com.dordavel.channel.plugin.standin.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.channel.com.google.gson.JsonObject;
import io.channel.com.google.gson.JsonParser;
import io.channel.plugin.android.global.ChannelFrontJWT;
import io.channel.plugin.android.model.api.Action;
import io.channel.plugin.android.model.etc.PopupMessage;
import io.channel.plugin.android.open.option.BubbleOption;
import io.channel.plugin.android.store.PopupStore;
import io.channel.plugin.android.util.MessageParserUtils;

/**
 * The popup container: the popup message in PopupStore shows as the kind asked for (full screen or
 * bubble); bubble taps reach the listener and the image tap sends MarketingAction's click event to
 * the API stand-in; the close button clears the store and marks the chat read.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupContainerViewTest {

    /**
     * App key that startAndBoot registers with the server and boots with.
     */
    private static final String KEY = "popup-test-key";
    /**
     * imageLinkUrl of the marketing block. The image click must hand this value to the listener,
     * not the web page URL.
     */
    private static final String LANDING = "https://example.com/landing";

    /**
     * Set inside the test rather than in a setup method, so tearDown stops it only if startAndBoot
     * returned.
     */
    private ApiServer server;

    /**
     * Clears the process-wide URL listener so later tests do not add URLs to this test's list.
     */
    @After
    public void tearDown() {
        ChannelIO.setListener(null);
        if (server != null) server.stop();
    }

    @Test
    public void showsTheStoredPopupReportsClicksAndClosesIt() throws Exception {
        server = StandIn.startAndBoot(KEY, "member-popup");
        List<String> openedUrls = new ArrayList<>();
        ChannelIO.setListener(url -> openedUrls.add(url));

        // An empty POST body creates a chat. Its id is checked again in the popup click, in the
        // button and marketing events, and in the read check.
        String chatId = post("/user-chats", "{}").getAsJsonObject("userChat").get("id").getAsString();
        // The message carries one text block, a web page, one web-action button and a campaign
        // marketing block with id cp1. Each one is asserted on below.
        Message message = ParseUtils.parseJson("{\"id\":\"m1\",\"chatId\":\"" + chatId + "\",\"personType\":\"manager\","
                + "\"personId\":\"mg1\",\"createdAt\":1700000000000,"
                + "\"blocks\":[{\"type\":\"text\",\"value\":\"Spring sale\"}],"
                + "\"webPage\":{\"id\":\"w1\",\"url\":\"https://example.com/sale\",\"previewUrl\":\"https://example.com/p.png\"},"
                + "\"buttons\":[{\"title\":\"Open\",\"action\":{\"type\":\"web\",\"attributes\":{\"url\":\"https://example.com/b\"}}}],"
                + "\"marketing\":{\"type\":\"campaign\",\"id\":\"cp1\",\"imageLinkUrl\":\"" + LANDING + "\"}}", Message.class);
        // parseBlocks fills each block's formatted span text, as MessageParserUtilsTest shows,
        // before the message reaches the store.
        MessageParserUtils.parseBlocks(message.getBlocks());
        // The store is read back for each showPopup call, and the close button is expected to
        // reset it to null.
        PopupStore.get().getPopupMessage().set(new PopupMessage(message, null));

        List<String> popupClicks = new ArrayList<>();
        List<Object[]> buttonClicks = new ArrayList<>();
        // The plugin theme is wrapped around the application context so the inflated popup layouts
        // can resolve their theme attributes.
        PopupContainerView container = new PopupContainerView(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme));
        container.setListener(new OnPopupClickListener() {
            @Override
            public void onPopupClick(String id) {
                popupClicks.add(id);
            }

            @Override
            public void onActionButtonClick(String id, Marketing marketing, String messageId, Action action, ClickTarget target) {
                buttonClicks.add(new Object[]{id, marketing, messageId, action, target});
            }
        });

        // Full screen first, then the bubble: only the kind asked for is visible.
        container.showPopup(PopupStore.get().getPopupMessage().get(), PopupContainerView.Type.Full.INSTANCE);
        // only also fails if a second full-screen view exists. This proves that later showPopup
        // calls reuse this instance, which the saved reference depends on.
        View full = only(container, FullScreenPopupView.class);
        assertEquals(View.VISIBLE, full.getVisibility());
        // A web page whose preview URL is empty, with no text, shows in the message area.
        Message page = ParseUtils.parseJson("{\"id\":\"m2\",\"chatId\":\"" + chatId + "\",\"personType\":\"manager\","
                + "\"personId\":\"mg1\",\"createdAt\":1700000000000,"
                + "\"webPage\":{\"id\":\"w2\",\"url\":\"https://example.com/news\",\"previewUrl\":\"\"}}", Message.class);
        // This message has no blocks and an empty previewUrl. It goes into the same full view,
        // which the test reads through the saved reference.
        container.showPopup(new PopupMessage(page, null), PopupContainerView.Type.Full.INSTANCE);
        assertEquals(View.VISIBLE, full.findViewById(R.id.ch_layoutFullScreenPopupContentMessage).getVisibility());
        // Switching to the bubble hides the full view (GONE) instead of removing it, as the
        // assertion on the saved reference shows.
        container.showPopup(PopupStore.get().getPopupMessage().get(), new PopupContainerView.Type.Bubble(new BubbleOption()));
        View bubble = only(container, BubblePopupView.class);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals(View.GONE, full.getVisibility());

        // A tap on the bubble's root reports the chat id, not the message id.
        bubble.findViewById(R.id.ch_rootBubblePopup).performClick();
        assertEquals(List.of(chatId), popupClicks);

        // The single child comes from the one entry in the message's buttons array. Its click
        // passes chat id, marketing, message id, the parsed Action.Web and ClickTarget.BUTTON, in
        // that order.
        ViewGroup buttons = bubble.findViewById(R.id.ch_layoutBubblePopupContentLinkButtons);
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        assertEquals(1, buttonClicks.size());
        assertEquals(chatId, buttonClicks.get(0)[0]);
        assertEquals("cp1", ((Marketing) buttonClicks.get(0)[1]).getId());
        assertEquals("m1", buttonClicks.get(0)[2]);
        assertEquals("https://example.com/b", ((Action.Web) buttonClicks.get(0)[3]).getAttributes().getUrl());
        assertEquals(ClickTarget.BUTTON, buttonClicks.get(0)[4]);

        // The image tap calls the ChannelIO listener synchronously. The marketing event reaches
        // the server asynchronously, so it is polled for.
        bubble.findViewById(R.id.ch_imageBubblePopupContentMedia).performClick();
        assertEquals(List.of(LANDING), openedUrls);
        AtomicReference<JsonObject> click = new AtomicReference<>();
        // Every poll rescans all recorded events and keeps the last one whose event field is
        // click. The other events sent for the campaign are ignored.
        await(() -> {
            for (String sent : server.marketingEvents()) {
                JsonObject event = JsonParser.parseString(sent).getAsJsonObject();
                if ("click".equals(event.get("event").getAsString())) click.set(event);
            }
            return click.get() != null;
        });
        assertEquals("cp1", click.get().get("marketingId").getAsString());
        assertEquals(chatId, click.get().get("userChatId").getAsString());
        assertEquals("m1", click.get().get("messageId").getAsString());
        assertEquals("image", click.get().get("clickTarget").getAsString());
        assertEquals(LANDING, click.get().get("targetUrl").getAsString());

        // Closing clears the store and hides the bubble at once. Marking the chat read is a
        // request, so readAt is polled for through GET.
        bubble.findViewById(R.id.ch_buttonPopUpClose).performClick();
        assertNull(PopupStore.get().getPopupMessage().get());
        assertEquals(View.GONE, bubble.getVisibility());
        await(() -> {
            try {
                return get("/user-chats/" + chatId).getAsJsonObject("userChat").has("readAt");
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so an HTTP failure becomes an
                // assertion failure.
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Returns the one direct child of the given class. It fails on a second match, and on no match
     * with the class's simple name as the message.
     */
    private static View only(ViewGroup container, Class<?> type) {
        View found = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (type.isInstance(child)) {
                assertNull(found);
                found = child;
            }
        }
        assertTrue(type.getSimpleName(), found != null);
        return found;
    }

    /**
     * POSTs a UTF-8 JSON body and returns the parsed response object through read.
     */
    private JsonObject post(String path, String json) throws Exception {
        HttpURLConnection connection = open(path);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private JsonObject get(String path) throws Exception {
        return read(open(path));
    }

    /**
     * Every path is placed under /front/v8 and sent with the x-session JWT that the boot stored.
     */
    private HttpURLConnection open(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/front/v8" + path).openConnection();
        connection.setRequestProperty("x-session", ChannelFrontJWT.getJwt());
        return connection;
    }

    /**
     * Any status other than 200 fails before the body is read.
     */
    private static JsonObject read(HttpURLConnection connection) throws Exception {
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

}
