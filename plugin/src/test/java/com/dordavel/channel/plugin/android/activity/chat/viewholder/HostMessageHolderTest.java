package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import static com.dordavel.channel.plugin.android.StandIn.await;

import com.dordavel.channel.plugin.android.StandIn;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnFormActionListener;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRenderOptions;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.util.CountryUtils;
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.channel.plugin.android.util.RequestUtils;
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.channel.com.google.gson.JsonObject;
import io.channel.com.google.gson.JsonParser;
import io.channel.plugin.android.feature.chat.enumerate.FormState;
import io.channel.plugin.android.feature.chat.enumerate.TimeVisibility;
import io.channel.plugin.android.global.ChannelFrontJWT;
import io.channel.plugin.android.model.api.Manager;
import io.channel.plugin.android.model.entity.Form;
import io.channel.plugin.android.store.ManagerStore;
import io.channel.plugin.android.store.SettingsStore;
import io.channel.plugin.android.util.MessageParserUtils;
import io.channel.plugin.android.util.TimeUtils;
import io.channel.plugin.android.view.form.custom.CountryCodeView;

/**
 * The host message row: a parsed message shows its author, text, time and edited mark; a message
 * with a form shows its inputs by type, posts the answers to the API stand-in and then shows the
 * stored answers read-only, an unanswered field as "No answer".
 */
@RunWith(RobolectricTestRunner.class)
public class HostMessageHolderTest {

    private static final String KEY = "form-test-key";
    /**
     * One set of render options, with the time visible, shared by every bind.
     */
    private static final MessageRenderOptions TAIL =
            new MessageRenderOptions(true, true, false, false, TimeVisibility.VISIBLE, false, false);

    private ApiServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void bindsAParsedMessage() {
        // The manager is stored first so the holder can show its name for personId mg1.
        ManagerStore.get().getManagers().upsert(new Manager("mg1", "Dana", null, false));
        // The expected time is built with TimeUtils from this same value, the stored language and
        // the 24-hour setting, so the check holds in any locale.
        long createdAt = 1_700_000_000_000L;
        Message message = ParseUtils.parseJson("{\"id\":\"m1\",\"chatId\":\"c1\",\"personType\":\"manager\","
                + "\"personId\":\"mg1\",\"createdAt\":" + createdAt + ",\"edited\":true,"
                + "\"blocks\":[{\"type\":\"text\",\"value\":\"Hello <b>there</b>\"}]}", Message.class);
        // The text block's markup is parsed before binding; the assertion below expects "Hello
        // <b>there</b>" to read as "Hello there".
        MessageParserUtils.parseBlocks(message.getBlocks());

        // The holder showed a streaming answer before, which hides the name.
        Message streaming = ParseUtils.parseJson("{\"id\":\"m0\",\"chatId\":\"c1\",\"personType\":\"manager\","
                + "\"personId\":\"mg1\",\"createdAt\":" + createdAt + ",\"alfThread\":{\"id\":\"t1\",\"completed\":false}}", Message.class);
        HostMessageHolder holder = newHolder(null);
        // Binding the streaming message first and then the normal one checks that a reused holder
        // shows the name again.
        holder.bind(new ChatMessageItem(streaming), TAIL, false, null, null, FormState.READY, false, null, null);
        holder.bind(new ChatMessageItem(message), TAIL, false, null, null, FormState.READY, false, null, null);
        // Runs the work that the binds posted to the main looper before the views are read.
        shadowOf(getMainLooper()).idle();

        View row = holder.itemView;
        assertEquals("Dana, ", text(row, R.id.ch_textMessageHolderName));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ch_textMessageHolderName).getVisibility());
        String time = TimeUtils.formatTime(createdAt, SettingsStore.get().getLanguage().get(),
                DateFormat.is24HourFormat(row.getContext()));
        // The edited mark is part of the time text here, while the separate edited label stays
        // GONE.
        assertEquals(time + " (edited)", text(row, R.id.ch_textMessageHolderProfileTime));
        assertEquals(View.GONE, row.findViewById(R.id.ch_textMessageEditedLabel).getVisibility());
        List<String> texts = texts(row.findViewById(R.id.ch_viewMessageHolderText));
        assertTrue(texts.toString(), texts.contains("Hello there"));
        // A message without a form has no form view in the row.
        assertNull(row.findViewById(R.id.ch_formHostMessage));
    }

    @Test
    public void formAnswersArePostedAndTheRowShowsTheCompletedForm() throws Exception {
        server = StandIn.startAndBoot(KEY, "member-form");

        String chatId = post("/user-chats", "{}").getAsJsonObject("userChat").get("id").getAsString();
        // Three inputs: Name, a required text; Phone, a mobile number; and Note, a required text
        // that the test leaves empty.
        JsonObject posted = post("/user-chats/" + chatId + "/messages", "{\"form\":{\"inputs\":["
                + "{\"label\":\"Name\",\"type\":\"TEXT\",\"required\":true},"
                + "{\"label\":\"Phone\",\"type\":\"MOBILE_NUMBER\"},"
                + "{\"label\":\"Note\",\"type\":\"TEXT\",\"required\":true}]}}").getAsJsonObject("message");

        // Held in references because the listener, built before the holder exists, must reach both
        // the holder and the latest values.
        AtomicReference<HostMessageHolder> holder = new AtomicReference<>();
        AtomicReference<Map<Integer, Object>> values = new AtomicReference<>();
        holder.set(newHolder(new OnFormActionListener() {
            @Override
            public void onFormValuesChange(ChatMessageItem item, Map<Integer, Object> changed) {
                values.set(changed);
            }

            @Override
            public void onSubmitForm(ChatMessageItem item, Form form) {
                // Sends the last reported values and rebinds the same holder with the message the
                // API returns, which now carries the answers.
                Api.submitForm(chatId, item.getMessage().getId(), RequestUtils.form().set("values", values.get()).create())
                        .call(repo -> holder.get().bind(new ChatMessageItem(repo.getMessage()), TAIL, false,
                                null, null, FormState.READY, false, null, null));
            }

            @Override
            public void onRetryForm(ChatMessageItem item) {
            }

            @Override
            public void onFormErrorReset(ChatMessageItem item, int index) {
            }
        }));
        Message message = ParseUtils.parseJson(posted.toString(), Message.class);
        holder.get().bind(new ChatMessageItem(message), TAIL, false, null, null, FormState.READY, false, null, null);

        View row = holder.get().itemView;
        ViewGroup groups = row.findViewById(R.id.ch_layoutFormContainerGroups);
        // One group per input, in the posted order.
        assertEquals(3, groups.getChildCount());
        // A required input's label gets " *" appended.
        assertEquals("Name *", find(groups.getChildAt(0), TextView.class).getText().toString());
        // Only the mobile-number input has a country code picker.
        assertNull(find(groups.getChildAt(0), CountryCodeView.class));
        assertNotNull(find(groups.getChildAt(1), CountryCodeView.class));

        // Each edit reports the values map, keyed by input index, through onFormValuesChange.
        find(groups.getChildAt(0), EditText.class).setText("Kim");
        find(groups.getChildAt(1), EditText.class).setText("2025550123");
        String callingCode = String.valueOf(CountryUtils.getDefaultCallingCode());
        assertEquals("Kim", values.get().get(0));
        // The phone value gets "+" and the default calling code in front; with calling code 82 it
        // would read +822025550123.
        assertEquals("+" + callingCode + "2025550123", values.get().get(1));

        row.findViewById(R.id.ch_buttonFormContainerSubmit).performClick();
        // The form counts as submitted once the first group no longer holds an EditText, that is,
        // once the row has been rebound read-only.
        await(() -> find(groups.getChildAt(0), EditText.class) == null);

        assertEquals(View.GONE, row.findViewById(R.id.ch_buttonFormContainerSubmit).getVisibility());
        assertEquals(3, groups.getChildCount());
        assertEquals(List.of("Name", "Kim"), texts(groups.getChildAt(0)));
        // Only the digits are compared, so any spacing or signs that the display adds do not
        // matter.
        assertEquals(callingCode + "2025550123", texts(groups.getChildAt(1)).get(1).replaceAll("[^0-9]", ""));
        // Note was never typed into, so it shows "No answer".
        assertEquals(List.of("Note", "No answer"), texts(groups.getChildAt(2)));
    }

    private static HostMessageHolder newHolder(OnFormActionListener formListener) {
        // A theme-wrapped context, so the holder's layouts inflate with the plugin's theme.
        FrameLayout parent = new FrameLayout(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme));
        // The second argument is null, and the form listener may be null too, as in the first
        // test.
        return HostMessageHolder.newInstance(parent, null, formListener);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The texts of the visible text views under root, in layout order. */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : all(root)) {
            // Unlike StandIn.texts, this visits every view and checks visibility from each one up
            // to root, so a text inside a hidden parent is skipped.
            if (view instanceof TextView && shown(view, root)) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static boolean shown(View view, View root) {
        // Climbs from view through its parents, so view must lie under root: the loop stops only
        // at a hidden view or at root.
        for (View current = view; ; current = (View) current.getParent()) {
            if (current.getVisibility() != View.VISIBLE) return false;
            if (current == root) return true;
        }
    }

    /**
     * Returns the first match in preorder, starting with root itself, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        for (View view : all(root)) {
            if (type.isInstance(view)) return type.cast(view);
        }
        return null;
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    /** Sends a JSON body to the stand-in as the booted user. */
    private JsonObject post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/front/v8" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The session JWT from the boot makes the request count as the booted member's.
        connection.setRequestProperty("x-session", ChannelFrontJWT.getJwt());
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any other status fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            // The body is read whole as UTF-8 and must be a JSON object.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

}
