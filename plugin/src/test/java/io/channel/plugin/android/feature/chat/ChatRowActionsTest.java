/*
 * Drives ChatActivity with Robolectric against an ApiServer booted for each test, with a fresh
 * user chat and manager mg1 upserted directly into ManagerStore. Each test seeds messages or a
 * handling through the server, then opens the activity with open(rows), which waits until the
 * adapter holds the expected number of rows. Rows are read through row(), which idles the main
 * looper first so the RecyclerView has bound them. The tests then act on a row's views and check
 * started intents, dialogs, the adapter's row types and what the server stored. tearDown clears
 * the ChannelIO listener, because it is set through a static call, and stops the server.
 */
package io.channel.plugin.android.feature.chat;

import static android.os.Looper.getMainLooper;
import static com.dordavel.channel.plugin.android.StandIn.await;
import static com.dordavel.channel.plugin.android.StandIn.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.StandIn;
import com.dordavel.channel.plugin.android.activity.chat.ChatAdapter;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.base.adapter.BaseViewHolder;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.channel.plugin.standin.ApiServer;

import io.channel.plugin.android.activity.photo_album.PhotoAlbumActivity;
import io.channel.plugin.android.activity.photo_album.storage.PhotoAlbumStorage;
import io.channel.plugin.android.model.api.Manager;
import io.channel.plugin.android.store.ManagerStore;
import io.channel.plugin.android.store.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What a tap or a long press on a chat row reaches, against the API stand-in: an image opens the
 * album on it, a link goes to the host's listener and else to the browser, a workflow button is
 * submitted and shows as the clicked row until its answer comes, a message is translated and back,
 * a long-pressed message is deleted, and long-pressed reactions list their managers.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRowActionsTest {

    /**
     * Plugin key the server boots with in setUp.
     */
    private static final String KEY = "rows-test-key";

    private ApiServer server;
    private String chatId;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startAndBoot(KEY, null);
        chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first().getUserChat().getId();
        // mg1 is known only to the local store, not to the server, and is enough for messages
        // posted with sender id mg1 to resolve.
        ManagerStore.get().getManagers().upsert(new Manager("mg1", "Dana", null, false));
    }

    @After
    public void tearDown() {
        ChannelIO.setListener(null);
        if (server != null) server.stop();
    }

    @Test
    public void anImageOpensTheAlbumOnItAndALinkGoesToTheHostFirstThenTheBrowser() throws Exception {
        // The image file's URL points at a local path, so the test needs only the click and the
        // intent, not a loaded picture.
        server.postMessage(chatId, "manager", "mg1", "{\"files\":[{\"id\":\"f1\",\"type\":\"image\",\"name\":\"a.png\","
                + "\"width\":10,\"height\":10,\"url\":\"file:///none/a.png\"}]}");
        server.postMessage(chatId, "manager", "mg1", "{\"webPage\":{\"url\":\"https://example.org/page\",\"title\":\"Page\"}}");
        // Two rows: the image message at position 0 and the web page message at position 1.
        ChatActivity activity = open(2);

        ((ViewGroup) row(activity, 0).findViewById(R.id.ch_viewMessageContentAttachments)).getChildAt(0).performClick();
        // The album intent carries the attachment id and a storageId that keys the files handed to
        // PhotoAlbumStorage; the stored list starts with that same file.
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("f1", album.getStringExtra("attachementId"));
        assertEquals("f1", PhotoAlbumStorage.getFiles(album.getIntExtra("storageId", -1)).get(0).getId());

        List<String> heard = new ArrayList<>();
        // ArrayList.add returns true, so this listener reports the link as handled; no activity
        // may start, which the null below checks.
        ChannelIO.setListener(url -> heard.add(url));
        View page = row(activity, 1).findViewById(R.id.ch_viewMessageContentWebPage);
        page.performClick();
        assertEquals(List.of("https://example.org/page"), heard);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A listener that returns false leaves the link unhandled, so the activity opens it with
        // an ACTION_VIEW intent on the same URL.
        ChannelIO.setListener(url -> false);
        page.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/page", browser.getDataString());
    }

    @Test
    public void aHandlingButtonIsSubmittedAndShowsAsTheClickedRowUntilItsAnswerComes() throws Exception {
        // A workflow handling with two buttons and no messages.
        server.putHandling(chatId, "{\"type\":\"workflow\",\"buttons\":[{\"id\":\"b1\",\"name\":\"Yes\"},{\"id\":\"b2\",\"name\":\"No\"}]}");
        // The empty chat shows the channel's placeholder above the buttons.
        ChatActivity activity = open(2);
        ChatAdapter adapter = activity.getAdapter();
        // The chat has no messages, so its only rows are the placeholder and the button selector.
        assertEquals(List.of(MessageType.PLACEHOLDER, MessageType.HANDLING_BUTTON), types(adapter));

        ViewGroup selector = row(activity, types(adapter).indexOf(MessageType.HANDLING_BUTTON)).findViewById(R.id.ch_layoutHandlingButtonSelector);
        // The second button, b2 named No, is pressed by dispatching a DOWN and then an UP at (1,1)
        // with one timestamp.
        long now = SystemClock.uptimeMillis();
        selector.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        selector.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));

        // Checked at once, before the server answers: the selector row has already become the
        // clicked row.
        assertEquals(List.of(MessageType.PLACEHOLDER, MessageType.CLICKED_HANDLING_BUTTON), types(adapter));
        int position = types(adapter).indexOf(MessageType.CLICKED_HANDLING_BUTTON);
        // The clicked row is bound into a fresh holder straight from the adapter, so its text can
        // be read without waiting for layout.
        BaseViewHolder clicked = adapter.createViewHolder(activity.getBinding().chRecyclerViewChat, adapter.getItemViewType(position));
        adapter.bindViewHolder(clicked, position);
        assertTrue(texts(clicked.itemView).contains("No"));

        // When the answer arrives, the clicked row is replaced by the user's own message row.
        await(() -> types(adapter).equals(List.of(MessageType.PLACEHOLDER, MessageType.USER)));
        List<Message> stored = Api.getApi().getMessages(chatId, null, 20, "ASC").toBlocking().first().getMessages();
        // Exactly one message is stored. Its first block carries the chosen button's name, and the
        // adapter's USER row wraps that same message.
        assertEquals(1, stored.size());
        assertEquals("No", stored.get(0).getBlocks().get(0).getValue());
        assertEquals(stored.get(0).getId(), ((ChatMessageItem) adapter.getItem(types(adapter).indexOf(MessageType.USER))).getMessage().getId());
    }

    @Test
    public void aMessageIsTranslatedAndBack() throws Exception {
        // A manager message marked as French with one text block.
        server.postMessage(chatId, "manager", "mg1", "{\"language\":\"fr\",\"blocks\":[{\"type\":\"text\",\"value\":\"Bonjour\"}]}");
        ChatActivity activity = open(1);
        // The expected translation is the settings language in brackets before the original text,
        // the form the test expects back from the server.
        String translated = "[" + SettingsStore.get().getLanguage().get() + "] Bonjour";
        TextView link = row(activity, 0).findViewById(R.id.ch_textTranslationUndo);
        assertEquals("Translate", link.getText().toString());

        link.performClick();
        await(() -> texts(row(activity, 0)).contains(translated));
        // Looked up again because the row rebinds after translating.
        link = row(activity, 0).findViewById(R.id.ch_textTranslationUndo);
        assertEquals("See original", link.getText().toString());

        link.performClick();
        // Undoing restores the original text and the link label.
        await(() -> texts(row(activity, 0)).contains("Bonjour"));
        assertEquals("Translate", ((TextView) row(activity, 0).findViewById(R.id.ch_textTranslationUndo)).getText().toString());
    }

    @Test
    public void aLongPressedMessageIsDeleted() throws Exception {
        // Sent through Api as the user before the activity opens, so open(1) finds it as the only
        // row.
        String id = Api.getApi().sendMessage(chatId, RequestUtils.form().set("plainText", "oops").create())
                .toBlocking().first().getMessage().getId();
        ChatActivity activity = open(1);

        // performLongClick returns true only when a long-click listener handled it; the delete
        // confirmation is then the latest alert dialog.
        assertTrue(row(activity, 0).findViewById(R.id.ch_layoutMessageHolderContents).performLongClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the deletion.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The adapter's item is marked deleted in place. The server keeps the message under the
        // same id with isDeleted set, and the row shows the deleted notice.
        await(() -> ((ChatMessageItem) activity.getAdapter().getItem(0)).getMessage().isDeleted());
        Message stored = Api.getApi().getMessages(chatId, null, 20, "ASC").toBlocking().first().getMessages().get(0);
        assertEquals(id, stored.getId());
        assertTrue(stored.isDeleted());
        assertTrue(texts(row(activity, 0)).contains("This message was deleted."));
    }

    @Test
    public void longPressedReactionsListTheirManagers() throws Exception {
        server.putManager("{\"id\":\"mg2\",\"name\":\"Eve\"}");
        server.putManager("{\"id\":\"mg3\",\"name\":\"Kim\"}");
        // One reaction lists a bare id and a manager-prefixed id; the dialog below is expected to
        // resolve both to managers on the server.
        server.postMessage(chatId, "manager", "mg1", "{\"plainText\":\"Hi\",\"reactions\":[{\"emojiName\":\"+1\",\"managerIds\":[\"mg2\",\"manager-mg3\"]}]}");
        ChatActivity activity = open(1);

        assertTrue(row(activity, 0).findViewById(R.id.ch_viewMessageContentReactions).performLongClick());
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> texts(dialog.getWindow().getDecorView()).containsAll(List.of("Eve", "Kim")));
        // The dialog also shows the reaction's count of 2 after the separator.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(" ・ 2"));
    }

    private ChatActivity open(int rows) throws InterruptedException {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication(), chatId)).setup().get();
        // Blocks until the adapter has exactly rows items.
        await(() -> activity.getAdapter().getItemCount() == rows);
        return activity;
    }

    private static View row(ChatActivity activity, int position) {
        // Idles first so pending layout runs and the holder at position exists.
        shadowOf(getMainLooper()).idle();
        return activity.getBinding().chRecyclerViewChat.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The kinds of the list's rows, top to bottom. */
    private static List<MessageType> types(ChatAdapter adapter) {
        List<MessageType> types = new ArrayList<>();
        // Reads each item's type from the adapter rather than from the views, so rows not yet laid
        // out are included.
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItem(i).getType());
        return types;
    }

}
