/*
 * Drives ChatActivity under Robolectric against an ApiServer that is booted for each test with its
 * own key, a fresh user chat and an operator manager mg1. Each form test has the server post a
 * manager message carrying a form. It opens the activity, waits for that single row, fills or
 * picks values through the row's views and submits, then reads the message back through Api to
 * check what was stored. The header tests assign the chat to a manager or an AI bot and check the
 * navigation title, a reassignment arriving while the screen is open, and the exit button. open()
 * builds its intent from the chatId that setUp created, so setUp must run first; tearDown resets
 * the manager and bot stores and shuts ChannelIO down so one test's state does not reach the next.
 */
package io.channel.plugin.android.feature.chat;

import static android.os.Looper.getMainLooper;
import static com.dordavel.channel.plugin.android.StandIn.await;
import static com.dordavel.channel.plugin.android.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.StandIn;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.channel.plugin.standin.ApiServer;

import io.channel.plugin.android.feature.chat.view.AlfChatTitleView;
import io.channel.plugin.android.socket.SocketManager;
import io.channel.plugin.android.store.BotStore;
import io.channel.plugin.android.store.ManagerStore;
import io.channel.plugin.android.view.form.custom.CountryCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A manager's form in the chat screen, answered against the API stand-in, and the screen's header.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFormAndHeaderTest {

    /**
     * Plugin key the server boots with; the title test passes the same key to setOperation, so the
     * two must match.
     */
    private static final String KEY = "form-test-key";

    /**
     * Recreated in every setUp; all posts, assignments and reads in a test go through this
     * instance.
     */
    private ApiServer server;
    private String chatId;

    @Before
    public void setUp() throws Exception {
        // Must run before the next line, because the chat is created through Api.getApi() against
        // this server.
        server = StandIn.startAndBoot(KEY, null);
        // Creates the user chat with an empty form body and blocks on the first emission; its id
        // keys every post, every assignment and the activity intent.
        chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first().getUserChat().getId();
        // Registering mg1 lets messages posted with sender id mg1, and the later assignChat,
        // resolve to a named manager.
        server.putManager("{\"id\":\"mg1\",\"name\":\"Dana\",\"operator\":true}");
    }

    @After
    public void tearDown() {
        // The stores are singletons, so managers and bots fetched in one test (mg7, bot1) would
        // otherwise still be present in the next.
        ManagerStore.get().reset();
        BotStore.get().reset();
        ChannelIO.shutdown();
        // server is null when startAndBoot threw in setUp.
        if (server != null) server.stop();
    }

    @Test
    public void aRequiredFieldLeftEmptyShowsItsErrorAndAFilledFormIsSent() throws Exception {
        // The first input is required and the second is optional. The id is kept to prove that the
        // answer updates this same message instead of adding a new one.
        String messageId = server.postMessage(chatId, "manager", "mg1",
                "{\"form\":{\"inputs\":[{\"label\":\"Email\",\"required\":true},{\"label\":\"Note\"}]}}");
        ChatActivity activity = open();
        RecyclerView list = activity.getBinding().chRecyclerViewChat;
        // Waits until the adapter holds the one message, then idles the main looper so the
        // RecyclerView lays the row out and position 0 has a holder.
        await(() -> activity.getAdapter().getItemCount() == 1);
        shadowOf(getMainLooper()).idle();

        View submit = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ch_buttonFormContainerSubmit);
        // Submitting with the required field empty must not send anything; the row shows the error
        // text instead.
        submit.performClick();
        shadowOf(getMainLooper()).idle();
        // Looked up again after idling because the holder at position 0 can be rebound.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(row).contains("Please fill in this field."));

        // Typing hides the error; the answer is sent and the form shows it read-only.
        List<EditText> fields = new ArrayList<>();
        // collect walks only visible views in layout order, so index 0 is the first shown input,
        // the required one.
        collect(row, EditText.class, fields);
        fields.get(0).setText("dana@example.com");
        // Checked straight after setText with no looper idle, so the error must clear
        // synchronously as the text changes.
        assertFalse(texts(row).contains("Please fill in this field."));
        row.findViewById(R.id.ch_buttonFormContainerSubmit).performClick();
        // A hidden submit button marks the form as switched to read-only. The holder can be null
        // while the row is being rebound, hence the null check.
        await(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
            return holder != null && holder.itemView.findViewById(R.id.ch_buttonFormContainerSubmit).getVisibility() == View.GONE;
        });
        shadowOf(getMainLooper()).idle();
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).contains("dana@example.com"));

        // In ASC order with a limit of 10, the form message is the only one and sits at index 0;
        // an unchanged id shows the answer was written into it.
        Message stored = Api.getApi().getMessages(chatId, null, 10, "ASC").toBlocking().first().getMessages().get(0);
        assertEquals(messageId, stored.getId());
        assertEquals("dana@example.com", stored.getForm().getInputs().get(0).getValue());
    }

    @Test
    public void aMobileNumberTakesTheCountryPickedFromTheServersList() throws Exception {
        server.postMessage(chatId, "manager", "mg1", "{\"form\":{\"inputs\":[{\"label\":\"Phone\",\"type\":\"MOBILE_NUMBER\"}]}}");
        ChatActivity activity = open();
        RecyclerView list = activity.getBinding().chRecyclerViewChat;
        await(() -> activity.getAdapter().getItemCount() == 1);
        shadowOf(getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        List<CountryCodeView> codes = new ArrayList<>();
        collect(row, CountryCodeView.class, codes);
        // Clicking the country view opens an AlertDialog whose list comes from the server; the
        // test depends on the entry at index 1.
        codes.get(0).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Japan +81", countries.getAdapter().getItem(1));
        // Position 1 with id 1 picks that entry; the row then shows its calling code.
        countries.performItemClick(null, 1, 1);
        assertTrue(texts(row).contains("+81"));

        List<EditText> fields = new ArrayList<>();
        collect(row, EditText.class, fields);
        // Typed as digits only. The stored value checked below is the picked prefix joined to
        // these digits with no separator.
        fields.get(0).setText("9012345678");
        row.findViewById(R.id.ch_buttonFormContainerSubmit).performClick();
        // submittedAt is set only once the server has accepted the answer, so waiting on it avoids
        // reading the form before the write.
        await(() -> Api.getApi().getMessages(chatId, null, 10, "ASC").toBlocking().first().getMessages().get(0).getForm().getSubmittedAt() != null);
        Message stored = Api.getApi().getMessages(chatId, null, 10, "ASC").toBlocking().first().getMessages().get(0);
        assertEquals("+819012345678", stored.getForm().getInputs().get(0).getValue());
    }

    @Test
    public void aFormTheServerRefusesIsRetriedAndShowsDone() throws Exception {
        server.postMessage(chatId, "manager", "mg1", "{\"form\":{\"inputs\":[{\"label\":\"Phone\",\"type\":\"MOBILE_NUMBER\"}]}}");
        ChatActivity activity = open();
        RecyclerView list = activity.getBinding().chRecyclerViewChat;
        await(() -> activity.getAdapter().getItemCount() == 1);
        shadowOf(getMainLooper()).idle();

        // The stand-in takes a number of digits only: with dashes the send fails and the form offers a retry.
        List<EditText> fields = new ArrayList<>();
        collect(list.findViewHolderForAdapterPosition(0).itemView, EditText.class, fields);
        fields.get(0).setText("90-1234-5678");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ch_buttonFormContainerSubmit).performClick();
        await(() -> texts(list.findViewHolderForAdapterPosition(0).itemView).contains("Retry"));
        // submittedAt still null confirms that the refused attempt stored nothing.
        assertEquals(null, Api.getApi().getMessages(chatId, null, 10, "ASC").toBlocking().first().getMessages().get(0).getForm().getSubmittedAt());

        // Put right, the retry sends it and the form shows its answer read-only.
        fields.clear();
        collect(list.findViewHolderForAdapterPosition(0).itemView, EditText.class, fields);
        fields.get(0).setText("9012345678");
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ch_buttonFormContainerSubmit).performClick();
        await(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ch_buttonFormContainerSubmit).getVisibility() == View.GONE);
        String stored = (String) Api.getApi().getMessages(chatId, null, 10, "ASC").toBlocking().first().getMessages().get(0).getForm().getInputs().get(0).getValue();
        // Only the trailing digits are checked, so any prefix the form adds does not affect the
        // result.
        assertTrue(stored.endsWith("9012345678"));
    }

    @Test
    public void aDateTimeFieldTakesTheTimePickedInTheDateTimePicker() throws Exception {
        server.postMessage(chatId, "manager", "mg1",
                "{\"form\":{\"inputs\":[{\"label\":\"When\",\"type\":\"DATE_TIME\",\"dataType\":\"DATETIME\"}]}}");
        ChatActivity activity = open();
        RecyclerView list = activity.getBinding().chRecyclerViewChat;
        await(() -> activity.getAdapter().getItemCount() == 1);
        shadowOf(getMainLooper()).idle();
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        List<EditText> fields = new ArrayList<>();
        collect(row, EditText.class, fields);
        // Clicking the field opens the date-time dialog. Month index 0 is the first month in
        // DatePicker numbering, and hour 9 with minute 30 are set on the TimePicker.
        fields.get(0).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.ch_datePickerDateTimePicker)).updateDate(2030, 0, 2);
        ((TimePicker) picker.findViewById(R.id.ch_timePickerDateTimePicker)).setHour(9);
        ((TimePicker) picker.findViewById(R.id.ch_timePickerDateTimePicker)).setMinute(30);
        // The picker's submit writes the formatted choice into the field.
        picker.findViewById(R.id.ch_buttonDateTimePickerSubmit).performClick();
        // The shown text is kept for the read-only check at the end; only the year is asserted
        // because the rest of the format depends on locale.
        String shown = fields.get(0).getText().toString();
        assertTrue(shown.contains("2030"));

        row.findViewById(R.id.ch_buttonFormContainerSubmit).performClick();
        await(() -> Api.getApi().getMessages(chatId, null, 10, "ASC").toBlocking().first().getMessages().get(0).getForm().getSubmittedAt() != null);
        // clear() zeroes seconds and milliseconds, so the expected value is the exact picked
        // minute in the default time zone, in epoch milliseconds.
        Calendar picked = Calendar.getInstance();
        picked.clear();
        picked.set(2030, 0, 2, 9, 30);
        Message stored = Api.getApi().getMessages(chatId, null, 10, "ASC").toBlocking().first().getMessages().get(0);
        // The stored value arrives as a Number, so it is compared as a long.
        assertEquals(picked.getTimeInMillis(), ((Number) stored.getForm().getInputs().get(0).getValue()).longValue());
        // After sending, the read-only form must show the same formatted text the field held.
        await(() -> texts(list.findViewHolderForAdapterPosition(0).itemView).contains(shown));
    }

    @Test
    public void theTitleShowsTheChatsManagerAndExitLeavesTheChat() throws Exception {
        // Assigned before the activity opens, so the first title already resolves to mg1.
        server.assignChat(chatId, "mg1");
        // Away until tomorrow: the title says when the channel is back.
        server.setOperation(KEY, false, System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
        ChatActivity activity = open();
        ViewGroup navigation = activity.getNavigation();
        // Waits for the title to name the assigned manager before checking the rest of the header.
        await(() -> texts(navigation).contains("Dana"));
        TextView operationTime = navigation.findViewById(R.id.ch_textChatTitleOperationTime);
        assertEquals(View.VISIBLE, operationTime.getVisibility());
        // The away notice starts with the wording asserted here when the channel's next opening
        // time is set.
        assertTrue(operationTime.getText().toString().startsWith("Back "));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ch_viewChatPoweredBy).getVisibility());

        // Another manager taking the chat, as the stand-in's socket tells the joined chat, is fetched and titles it.
        await(() -> SocketManager.get().getJoinedChatMap$channel_plugin().containsKey(chatId));
        // The avatar is a PNG in a temp file whose path becomes avatarUrl; deleteOnExit removes it
        // when the JVM ends.
        File avatar = File.createTempFile("eve", ".png");
        avatar.deleteOnExit();
        Files.write(avatar.toPath(), StandIn.png(0));
        // mg7 exists only on the server, not in ManagerStore, so showing its name requires a
        // fetch.
        server.putManager("{\"id\":\"mg7\",\"name\":\"Eve\",\"avatarUrl\":\"" + avatar.getPath() + "\"}");
        server.assignChat(chatId, "mg7");
        await(() -> texts(navigation).contains("Eve"));
        // Her avatar loads in the header, in place of the placeholder.
        ImageView face = navigation.findViewById(R.id.ch_avatarChatTitleSingleAvatar).findViewById(R.id.ch_imageAvatar);
        // The placeholder is not a BitmapDrawable, so this holds only once the file has been
        // decoded into the view.
        await(() -> face.getDrawable() instanceof BitmapDrawable);

        ((ViewGroup) navigation.findViewById(R.id.ch_layoutGlobalNavigationButtons)).getChildAt(0).performClick();
        // The first navigation button exits. Once the activity is finishing, an empty user-chat
        // list shows the chat was left on the server as well.
        await(activity::isFinishing);
        assertEquals(0, Api.getApi().getUserChats("DESC", null, 10).toBlocking().first().getUserChats().size());
    }

    @Test
    public void theAiAgentAnsweringShowsAsAlf() throws Exception {
        // Because isAi is true, the assigned bot is shown with AlfChatTitleView in the custom
        // title slot rather than a manager title.
        server.putBot("{\"id\":\"bot1\",\"name\":\"Agent\",\"isAi\":true}");
        server.assignChat(chatId, "bot1");
        ChatActivity activity = open();
        ViewGroup title = activity.getNavigation().findViewById(R.id.ch_layoutGlobalNavigationCustomTitle);
        await(() -> title.getChildAt(0) instanceof AlfChatTitleView);
        // The AI information text is shown together with that title.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ch_textChatAiInformation).getVisibility());
    }

    /**
     * setup() drives the activity through create, start and resume, so the binding and adapter
     * exist when it returns.
     */
    private ChatActivity open() {
        return Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication(), chatId)).setup().get();
    }


    /** The shown views of the type under root. */
    private static <T extends View> void collect(View root, Class<T> type, List<T> found) {
        // An invisible view ends the walk for its whole subtree, so inputs or errors inside hidden
        // containers are never collected.
        if (root.getVisibility() != View.VISIBLE) return;
        // The node is added before its children, in depth-first order, so the list follows layout
        // order and index 0 is the topmost match.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) collect(((ViewGroup) root).getChildAt(i), type, found);
        }
    }
}
