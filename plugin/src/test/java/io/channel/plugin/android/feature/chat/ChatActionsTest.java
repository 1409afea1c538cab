/*
 * Drives the chat screen's app commands, its WAM sheet and its streamed AI answers end to end,
 * against the ApiServer that StandIn boots. setUp registers app "app-1": its "open" command
 * returns a WAM that names the "done" command, and it takes one required, auto-completed parameter
 * with two choices. setUp also adds a footer category and creates a user chat for ChatActivity to
 * open. Each test acts through the views, polls with await for asynchronous results, and checks
 * both the views and what the server holds through Api. tearDown destroys the screen before it
 * drops the socket and resets the stores, so no state carries into the next test.
 */
package io.channel.plugin.android.feature.chat;

import static android.os.Looper.getMainLooper;
import static com.dordavel.channel.plugin.android.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.StandIn;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.channel.plugin.standin.ApiServer;

import androidx.recyclerview.widget.RecyclerView;

import io.channel.plugin.android.feature.app_command.WamControllerWebViewBottomSheet;
import io.channel.plugin.android.feature.chat.view.footer.ChatCommandInputView;
import io.channel.plugin.android.feature.chat.view.footer.ChatTextInputView;
import io.channel.plugin.android.model.api.Action;
import io.channel.plugin.android.model.event.Trigger;
import io.channel.plugin.android.socket.SocketManager;
import io.channel.plugin.android.store.AuthTokenStore;
import io.channel.plugin.android.store.FooterCategoryStore;
import io.channel.plugin.android.store.SocketStore;
import io.channel.plugin.android.view.alf.bottomsheet.AlfThreadBottomSheetOpeningData;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * App actions, commands and AI answers in the chat screen, against the API and socket stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActionsTest {

    private static final String KEY = "chat-actions-key";

    private ApiServer server;
    private ActivityController<ChatActivity> controller;
    private ChatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startAndBoot(KEY, "member-actions");
        // The WAM's wamArgs name the "done" command, which the page triggers later in the first
        // test.
        server.putAppCommand("app-1", "open", "{\"type\":\"wam\",\"attributes\":{\"appId\":\"app-1\",\"name\":\"form\",\"wamArgs\":{\"command\":\"done\"}}}");
        // A single parameter, "topic", that is required and auto-completed with the choices Order
        // and Refund, so the footer focuses it and offers both.
        server.putCommandParams("app-1", "open", "[{\"name\":\"topic\",\"type\":\"string\",\"required\":true,\"autoComplete\":true,"
                + "\"choices\":[{\"name\":\"Order\",\"value\":\"order\"},{\"name\":\"Refund\",\"value\":\"refund\"}]}]");
        server.putFooterCategory("sales", "Sales");
        // "done" answers with a web action, so running it opens a page outside the app rather than
        // another sheet.
        server.putAppCommand("app-1", "done", "{\"type\":\"web\",\"attributes\":{\"url\":\"https://example.com/done\"}}");
        // The chat is created through the API before the screen is built, so ChatActivity opens an
        // existing chat by its id.
        String chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first().getUserChat().getId();
        controller = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication(), chatId)).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // The screen, the socket and the app tokens of this stand-in go with it.
        controller.destroy();
        SocketManager.get().disconnect();
        SocketStore.get().reset();
        AuthTokenStore.get().getAuthTokens().reset();
        if (server != null) server.stop();
    }

    @Test
    public void aCommandChosenInTheFooterWithAnAutoCompletedChoiceOpensItsWamWhosePageEventsRun() throws Exception {
        ChatTextInputView input = activity.getBinding().chViewChatInteraction.getTextInputView();
        // The command button becomes visible asynchronously after setup, so the test polls for it
        // before clicking.
        await(() -> input.getBinding().chButtonChatInputCommand.getVisibility() == View.VISIBLE);
        // The chat's start also fetched the footer's categories.
        await(() -> FooterCategoryStore.get().getFooterCategoryMap().get().containsKey("sales"));
        assertEquals("Sales", FooterCategoryStore.get().getFooterCategoryMap().get().get("sales").getName());

        // "/" lists the apps' commands over the list; a tap on one fills it in the footer.
        input.getBinding().chButtonChatInputCommand.performClick();
        overlayRow("/open").performClick();
        ChatCommandInputView commandInput = activity.getBinding().chViewChatInteraction.getCommandInputView();
        // Picking a command swaps the footer: the command input shows and the plain text input
        // hides.
        assertEquals(View.VISIBLE, commandInput.getVisibility());
        assertEquals(View.GONE, input.getVisibility());

        // The required parameter takes the focus and auto-complete offers the stand-in's choices
        // that hold the typed text.
        EditText param = (EditText) commandInput.findFocus();
        // The returned row is ignored; this only waits until the overlay lists the choices before
        // typing starts.
        overlayRow("Order");
        param.setText("Ref");
        // "Ref" is held by only one of the two choices, Refund, so the filtered overlay has
        // exactly one row.
        await(() -> activity.getBinding().chViewChatOverlay.getAdapter().getItemCount() == 1);
        overlayRow("Refund").performClick();
        assertEquals("Refund", param.getText().toString());
        // Picking a choice fills the parameter and hides the overlay.
        assertEquals(View.GONE, activity.getBinding().chLayoutChatOverlay.getVisibility());

        // Next, after the last parameter, runs the command: its WAM opens in the sheet.
        commandInput.getChildAt(3).performClick();
        // The sheet opens only after the command's request returns, so the test polls for it.
        await(() -> activity.getWamSheet() != null);
        assertEquals(View.VISIBLE, input.getVisibility());
        WamControllerWebViewBottomSheet sheet = activity.getWamSheet();
        assertTrue(sheet.isShowing());
        WebView page = sheet.findViewById(R.id.ch_webViewWamControllerWebView);
        // The sheet's WebView loads the WAM controller path on the server's base URL and passes
        // the WAM data in the wam_data query parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.getBaseUrl() + "/public/wam-controller/v1/?wam_data="));

        // An intent link tapped in the page starts that intent.
        String link = "intent://open#Intent;scheme=example;package=com.example.shop;end";
        // A hand-built request for a user-tapped main-frame GET of the intent link. When
        // shouldOverrideUrlLoading returns true, the screen handles the link and the WebView does
        // not load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }));
        // The intent parsed from the link keeps its package, and the started activity is checked
        // for that package.
        assertEquals("com.example.shop", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getPackage());

        // The page closes the WAM with a follow-up command, through the sheet's bridge: the sheet
        // closes and the command's web page opens.
        String wamId = shadowOf(page).getLastLoadedUrl().replaceAll(".*\"wamId\":\"([^\"]+)\".*", "$1");
        // The bridge object registered under this name is called by reflection, as the page's
        // script would call it.
        Object bridge = shadowOf(page).getJavascriptInterface("channelMobileWamController");
        // A close message whose wamEvent is a command for "done" on app-1: the sheet closes and
        // that command runs, opening the web action registered in setUp.
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, "{\"type\":\"close\",\"wamId\":\"" + wamId
                + "\",\"attributes\":{\"wamEvent\":{\"type\":\"command\",\"wamId\":\"" + wamId
                + "\",\"attributes\":{\"appId\":\"app-1\",\"name\":\"done\"}}}}");
        await(() -> {
            // peekNextStartedActivity leaves the intent queued, so repeated polls see the same
            // intent until it matches.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return opened != null && "https://example.com/done".equals(opened.getDataString());
        });
        assertFalse(sheet.isShowing());

        // An app the stand-in does not hold answers 404, shown as a toast.
        activity.getPresenter().handleCommand(command("no-app", "open"), Trigger.Manual.INSTANCE);
        await(() -> ShadowToast.getLatestToast() != null);
        // The title view is looked up in the toast's own layout; a toast without that view fails
        // assertNotNull.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.ch_textBezierToastTitle);
        assertNotNull(toast);
        assertTrue(toast.getText().toString().contains("404"));
    }

    @Test
    public void aDeleteInAnEmptyParameterTakesItsChipBack() throws Exception {
        ChatTextInputView input = activity.getBinding().chViewChatInteraction.getTextInputView();
        await(() -> input.getBinding().chButtonChatInputCommand.getVisibility() == View.VISIBLE);
        input.getBinding().chButtonChatInputCommand.performClick();
        overlayRow("/open").performClick();
        ChatCommandInputView commandInput = activity.getBinding().chViewChatInteraction.getCommandInputView();
        // Child 1 of the command input holds the chips; right after the pick it holds one, the
        // chosen command.
        ViewGroup chips = (ViewGroup) commandInput.getChildAt(1);
        assertEquals(1, chips.getChildCount());

        // A DEL key press goes to the focused parameter, which is still empty at this point.
        commandInput.findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        await(() -> chips.getChildCount() == 0);
        // Taking the chip back leaves the command input on screen.
        assertEquals(View.VISIBLE, commandInput.getVisibility());
    }

    @Test
    public void anAiAnswerStreamsCompletesListsItsStepsAndStopCancelsIt() throws Exception {
        String chatId = activity.getPresenter().getChatId();
        View stop = activity.getBinding().chViewChatInteraction.getTextInputView().getBinding().chButtonChatInputFrontAlfStop;
        // Waits until the socket has joined this chat and the initial load has ended, so the
        // answer's events reach a loaded screen.
        await(() -> SocketManager.get().getJoinedChatMap$channel_plugin().containsKey(chatId)
                && activity.getBinding().chLoaderChat.getVisibility() == View.GONE);

        // The agent answers in steps: the stop button shows while it runs.
        String root = server.startAlfAnswer(chatId);
        await(() -> stop.getVisibility() == View.VISIBLE);
        server.postAlfStep(chatId, root, "Searching the docs", "Found 3 pages");
        // Its sheet, opened while it runs, lists the steps.
        Message answer = messageOf(chatId, root);
        activity.showAlfThread(new AlfThreadBottomSheetOpeningData(answer.getAlfThread(), answer.getChannelId(), chatId, root));
        // The sheet is the latest dialog, and its content layout gains one child per step; after
        // the first step it has one.
        ViewGroup steps = ShadowDialog.getLatestDialog().findViewById(R.id.ch_layoutAlfThreadContent);
        await(() -> steps.getChildCount() == 1);
        server.postAlfStep(chatId, root, "Writing the answer", "Almost done");
        // The steps and their streamed text show in the answer's row, as its last step; they get no rows of their own.
        await(() -> rowText(root, R.id.ch_textAlfStreamingBody).equals("Almost done"));
        assertEquals("Writing the answer", rowText(root, R.id.ch_textAlfStreamingTitle));
        // The answer is the chat's only message row, so a count of 1 proves that the steps added
        // no rows of their own.
        assertEquals(1, messageRows());
        // The sheet shows the streamed step with its text.
        await(() -> steps.getChildCount() == 2
                && ((TextView) steps.getChildAt(1).findViewById(R.id.ch_textAlfThreadBottomSheetProgressDescription)).getText().toString().equals("Almost done"));
        assertEquals("Writing the answer", ((TextView) steps.getChildAt(1).findViewById(R.id.ch_textAlfThreadBottomSheetProgressTitle)).getText().toString());
        server.completeAlfAnswer(chatId, root, "Here it is");
        // Completing the answer hides the stop button again.
        await(() -> stop.getVisibility() == View.GONE);

        // Stop cancels the next answer on the stand-in.
        String next = server.startAlfAnswer(chatId);
        await(() -> stop.getVisibility() == View.VISIBLE);
        stop.performClick();
        // After the stop click, the server marks the next answer's thread completed, and messageOf
        // reads it back until it is. Boolean.TRUE.equals also handles a null value while the flag
        // is still unset.
        await(() -> Boolean.TRUE.equals(messageOf(chatId, next).getAlfThread().getCompleted()));
        assertEquals(View.GONE, stop.getVisibility());
    }

    /** Waits for the overlay row that shows the text. */
    private View overlayRow(String text) throws InterruptedException {
        RecyclerView overlay = activity.getBinding().chViewChatOverlay;
        // A one-element array, because the lambda can only capture effectively final locals and
        // still has to hand the row out.
        View[] row = new View[1];
        await(() -> {
            // RecyclerView creates its children only in a layout pass, so each poll measures the
            // overlay at exactly 1000 px wide and at most 1000 px high, then lays it out before
            // reading its rows.
            overlay.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
            overlay.layout(0, 0, 1000, overlay.getMeasuredHeight());
            for (int i = 0; i < overlay.getChildCount(); i++) {
                // Every child is cast to TextView and matched by prefix; when several rows match,
                // the last one wins.
                if (((TextView) overlay.getChildAt(i)).getText().toString().startsWith(text)) row[0] = overlay.getChildAt(i);
            }
            // A row counts only once the overlay's layout is shown as well.
            return row[0] != null && activity.getBinding().chLayoutChatOverlay.getVisibility() == View.VISIBLE;
        });
        return row[0];
    }

    /** The text of a view in the message's row, or "" while the row is not laid out. */
    private String rowText(String messageId, int viewId) {
        // Idling the main looper first applies any posted adapter updates and binds before the
        // rows are read.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < activity.getAdapter().getItemCount(); i++) {
            if (activity.getAdapter().getItem(i) instanceof ChatMessageItem
                    && messageId.equals(((ChatMessageItem) activity.getAdapter().getItem(i)).getMessage().getId())) {
                RecyclerView.ViewHolder holder = activity.getBinding().chRecyclerViewChat.findViewHolderForAdapterPosition(i);
                // A row with no bound holder, such as one scrolled off screen, gives "" just like
                // a missing row, so await keeps polling.
                return holder == null ? "" : ((TextView) holder.itemView.findViewById(viewId)).getText().toString();
            }
        }
        return "";
    }

    private int messageRows() {
        int rows = 0;
        for (int i = 0; i < activity.getAdapter().getItemCount(); i++) {
            if (activity.getAdapter().getItem(i) instanceof ChatMessageItem) rows++;
        }
        return rows;
    }

    private static Message messageOf(String chatId, String id) {
        // Reads at most the first 50 messages, oldest first; a message past those is reported as
        // missing.
        for (Message message : Api.getApi().getMessages(chatId, null, 50, "ASC").toBlocking().first().getMessages()) {
            if (id.equals(message.getId())) return message;
        }
        throw new AssertionError("no message " + id);
    }

    private static Action.Command command(String appId, String name) {
        // Builds the action that handleCommand takes, with only the app id and the command name
        // set.
        return new Action.Command(new Action.Command.Attributes(appId, name, null));
    }
}
