/*
 * Checks that an UploadStateHolder row reflects the progress and file count reported to the
 * ChatManager for its chat. The test gets the manager for "chat-1" and reports a percentage before
 * any row exists. It then binds the row, reports a new file index and percentage, and reads the
 * views back after each round. Idling the main looper between reporting and reading lets posted
 * view updates land first.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.manager.ChatManager;
import com.dordavel.channel.plugin.android.activity.chat.manager.ChatManagerInterface;
import com.dordavel.channel.plugin.android.activity.chat.model.SendFilesItem;
import com.dordavel.channel.plugin.android.activity.chat.model.UploadCountProgress;
import com.dordavel.channel.plugin.android.enumerate.SendingState;
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The upload row follows the progress and file count that a send reports to the chat's manager.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadStateHolderTest {

    @After
    public void tearDown() {
        // ChatManager is reached only through static calls, so its managers outlive a single test;
        // releasing them keeps "request-1" progress from leaking into later tests.
        ChatManager.release();
    }

    @Test
    public void sendingRowShowsReportedProgressAndWhichFileUploads() {
        // The wrapper lets views inflated from the row layout resolve attributes of
        // ChannelPluginTheme.
        Context context = new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme);
        ChatManager.initialize();
        // The item below uses the same chat id, so progress reported to this manager is what the
        // bound row reads.
        ChatManagerInterface manager = ChatManager.get("chat-1");

        // The request id "request-1" ties the item to the progress keys used by setUploadProgress,
        // and SENDING makes the row a sending row.
        SendFilesItem item = new SendFilesItem(
                "chat-1",
                null,
                Arrays.asList(
                        new FileItem(1, "a.png", Uri.parse("file:///a.png"), 10, 0),
                        new FileItem(2, "b.png", Uri.parse("file:///b.png"), 10, 0),
                        new FileItem(3, "c.png", Uri.parse("file:///c.png"), 10, 0)),
                1000L,
                "request-1",
                SendingState.SENDING);

        // Reported before the row is bound: the row starts from it.
        manager.setUploadProgress("request-1", 33);

        UploadStateHolder holder = UploadStateHolder.newInstance(new FrameLayout(context), null);
        holder.bind(item, true);
        // Runs anything posted to the main looper during binding before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The three views are looked up once and read again after the second report, so the same
        // bound views must update in place.
        ProgressBar progress = holder.itemView.findViewById(R.id.ch_progressFileUpload);
        TextView queue = holder.itemView.findViewById(R.id.ch_textFileUploadWaitingQueue);
        TextView name = holder.itemView.findViewById(R.id.ch_textFileUploadFileName);
        assertEquals(33, progress.getProgress());

        // The send moves to the second of three files.
        manager.setUploadCountProgress("request-1", new UploadCountProgress(1, 3));
        // UploadCountProgress(1, 3) holds a zero-based index: 1 + 1 over 3 gives "2/3", and index
        // 1 in the file list is b.png.
        manager.setUploadProgress("request-1", 66);
        // Without idling, the assertions below would read the views before the update is applied.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(66, progress.getProgress());
        assertEquals(View.VISIBLE, queue.getVisibility());
        assertEquals("2/3", queue.getText().toString());
        assertEquals("b.png", name.getText().toString());
        // Another chat's manager keeps its own requests.
        assertEquals(0, ChatManager.get("chat-2").getCurrentFileUploadProgress("request-1"));
    }
}
