/*
 * Opens ChAlfThreadBottomSheet for an Alf thread and follows its presenter's fetch against a local
 * ApiServer. The first test builds a chat with a root message, two step messages pointing at it
 * and one unrelated message. It then expects the duration text, a loading state that gives way to
 * the completed state, and one row per step. The second test points the sheet at an unknown chat,
 * so the fetch fails and the loading state still ends. Messages are created over HTTP with the
 * booted session's JWT.
 */
package io.channel.plugin.android.view.alf.bottomsheet;

import static com.dordavel.channel.plugin.android.StandIn.await;

import com.dordavel.channel.plugin.android.StandIn;
import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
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
import java.util.List;

import io.channel.com.google.gson.JsonObject;
import io.channel.com.google.gson.JsonParser;
import io.channel.plugin.android.global.ChannelFrontJWT;
import io.channel.plugin.android.model.api.MessageAlfThread;

/**
 * A completed Alf thread opened in the bottom sheet: the presenter fetches the thread's messages
 * from the API stand-in and the sheet lists one step per message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChAlfThreadBottomSheetTest {

    /**
     * Key registered and booted by startAndBoot in each test.
     */
    private static final String KEY = "alf-test-key";

    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void completedThreadLoadsItsStepsFromTheApi() throws Exception {
        server = StandIn.startAndBoot(KEY, "member-alf");

        // The chat response also supplies the channelId that the sheet's opening data needs.
        JsonObject chat = post("/user-chats", "{}").getAsJsonObject("userChat");
        String chatId = chat.get("id").getAsString();
        // The alfThreadRoot flag makes this message the thread root. Its id is what the step
        // messages and the sheet refer to.
        String root = post("/user-chats/" + chatId + "/messages", "{\"alfThreadRoot\":true}")
                .getAsJsonObject("message").get("id").getAsString();
        post("/user-chats/" + chatId + "/messages", step(root, "Searching the docs", "Found 3 pages"));
        post("/user-chats/" + chatId + "/messages", step(root, "Writing the answer", "Done"));
        // A plain message in the same chat. It is expected not to appear among the thread's steps.
        post("/user-chats/" + chatId + "/messages", "{\"plainText\":\"not in the thread\"}");

        // The thread is completed and lasted 61 000 ms. The duration is shown at once, before any
        // fetch returns.
        ChAlfThreadBottomSheet sheet = new ChAlfThreadBottomSheet(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme),
                new AlfThreadBottomSheetOpeningData(
                        new MessageAlfThread("t1", "userChat", chatId, 61_000L, true),
                        chat.get("channelId").getAsString(), chatId, root));

        TextView duration = sheet.findViewById(R.id.ch_textAlfThreadDuration);
        assertEquals(View.VISIBLE, duration.getVisibility());
        // Exactly 61 000 ms gives 1 min 1 s, whereas 61 001 ms rounds up to 2 s in AlfViewsTest.
        assertEquals("Thought for 1 min 1 s", duration.getText().toString());
        // The fetch is asynchronous, so the loading layout is still shown right after
        // construction.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ch_layoutAlfThreadLoading).getVisibility());

        ViewGroup content = sheet.findViewById(R.id.ch_layoutAlfThreadContent);
        await(() -> content.getChildCount() > 0);

        assertEquals(View.GONE, sheet.findViewById(R.id.ch_layoutAlfThreadLoading).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ch_layoutAlfThreadCompleted).getVisibility());
        // Only the two step messages become rows, in the order they were posted.
        assertEquals(2, content.getChildCount());
        assertEquals("Searching the docs", textOf(content.getChildAt(0), R.id.ch_textAlfThreadBottomSheetProgressTitle));
        assertEquals("Found 3 pages", textOf(content.getChildAt(0), R.id.ch_textAlfThreadBottomSheetProgressDescription));
        assertEquals("Writing the answer", textOf(content.getChildAt(1), R.id.ch_textAlfThreadBottomSheetProgressTitle));
        // Every row shows its connector except the last, which keeps its space but hides it.
        assertEquals(View.VISIBLE, content.getChildAt(0).findViewById(R.id.ch_viewAlfThreadBottomSheetProgressConnector).getVisibility());
        assertEquals(View.INVISIBLE, content.getChildAt(1).findViewById(R.id.ch_viewAlfThreadBottomSheetProgressConnector).getVisibility());
    }

    @Test
    public void aFailedLoadLeavesTheLoadingState() throws Exception {
        server = StandIn.startAndBoot(KEY, "member-alf");

        // A chat the user does not hold: the thread's fetch answers 404, done or still running.
        for (boolean completed : new boolean[]{true, false}) {
            ChAlfThreadBottomSheet sheet = new ChAlfThreadBottomSheet(
                    new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme),
                    new AlfThreadBottomSheetOpeningData(
                            new MessageAlfThread("t1", "userChat", "no-chat", 1_000L, completed), "ch", "no-chat", "m1"));
            // After the failed fetch the loading layout is gone and the content layout is visible.
            await(() -> sheet.findViewById(R.id.ch_layoutAlfThreadLoading).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, sheet.findViewById(R.id.ch_layoutAlfThreadContent).getVisibility());
        }
    }

    /**
     * Builds a completed step message that points at the root. Title and text go into the JSON
     * unescaped, so they must hold no quotes.
     */
    private static String step(String root, String title, String text) {
        return "{\"rootMessageId\":\"" + root + "\",\"alfThreadMsg\":true,\"alfProgress\":{\"step\":\"s\",\"title\":\""
                + title + "\",\"plainText\":\"" + text + "\",\"completed\":true}}";
    }

    /**
     * Reads the text of the TextView with the given id inside one step row.
     */
    private static String textOf(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** Sends a JSON body to the stand-in as the booted user. */
    private JsonObject post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/front/v8" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("x-session", ChannelFrontJWT.getJwt());
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // A status other than 200 fails before the response body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // Messages made in the same millisecond keep their order on the server; a pause keeps createdAt increasing.
            Thread.sleep(2);
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

}
