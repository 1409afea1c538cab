/*
 * Tests the chat screen's file uploads against the ApiServer, with the image bytes served by the
 * test itself. Images answers MediaStore queries with two rows, and serve registers a stream for
 * each URI with Robolectric's content resolver. HeldStream blocks its reads until the test
 * releases it, so the test can look at the upload row mid-transfer or cancel the upload. An upload
 * starts either from PhotoPickerActivity's result or from uploadFiles on the presenter, and the
 * SendFilesItem row is followed until the stored message replaces it. setUp grants read permission
 * and registers the provider before building the screen.
 */
package io.channel.plugin.android.feature.chat;

import static android.os.Looper.getMainLooper;
import static com.dordavel.channel.plugin.android.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.StandIn;
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation;
import com.dordavel.channel.plugin.android.activity.chat.ChatAdapter;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendFilesItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.activity.photo_picker.PhotoPickerActivity;
import com.dordavel.channel.plugin.android.enumerate.SendingState;
import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.channel.plugin.android.view.media_thumbnail.OriginAttachmentMediaThumbnailView;
import com.dordavel.channel.plugin.standin.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * Files from the chat screen against the API stand-in: images picked in the photo picker upload
 * with progress and end as one message; a failed upload can be resent; cancel stops an upload.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFilesTest {

    private static final String KEY = "files-test-key";
    /**
     * 64 × 1024 = 65,536 bytes: the length of each served image and the size that the provider
     * reports.
     */
    private static final int SIZE = 64 * 1024;

    /** What a.jpg and b.jpg hold: an image padded to SIZE bytes. */
    private static byte[] image;

    /** MediaStore holding two images, a.jpg and b.jpg, of SIZE bytes. */
    public static class Images extends ContentProvider {
        /**
         * Returning true reports that the provider loaded.
         */
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets the same two rows, whatever its URI, selection or order. The
            // projection must be non-null, because its length sizes each row.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (long id = 1; id <= 2; id++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    // Only the id, display name and size columns get values; any other projected
                    // column stays null. For example, the projection {_ID, DISPLAY_NAME} gives the
                    // rows (1, "a.jpg") and (2, "b.jpg").
                    if (projection[c].equals(MediaStore.Images.Media._ID)) row[c] = id;
                    if (projection[c].equals(MediaStore.Images.Media.DISPLAY_NAME)) row[c] = id == 1 ? "a.jpg" : "b.jpg";
                    if (projection[c].equals(MediaStore.Images.Media.SIZE)) row[c] = (long) SIZE;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Every URI reports the JPEG type.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * The provider is read-only: insert, delete and update change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The image's bytes, which wait for the test before the first read, counting what is read. */
    private static class HeldStream extends InputStream {
        /**
         * Counted down on the first read, so the test can tell when the upload has started
         * reading.
         */
        final CountDownLatch reading = new CountDownLatch(1);
        /**
         * Stays shut until the test counts it down; every read waits on it.
         */
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Counts the bytes handed out so far. Reads stop at SIZE, and the cancel check compares
         * this count with SIZE.
         */
        final AtomicInteger read = new AtomicInteger();
        /**
         * Set by close, so the test can wait until the upload lets go of the stream.
         */
        final AtomicBoolean closed = new AtomicBoolean();

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            // The single-byte read goes through the bulk read, so it also waits on release.
            return read(one, 0, 1) < 0 ? -1 : one[0];
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            reading.countDown();
            try {
                // The await's result is ignored: if the test never releases, reading goes on
                // anyway after 10 seconds.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // For example, with 60,000 bytes already read and an 8,192-byte buffer, n = min(8192,
            // 5536) = 5536. Once 65,536 bytes have been read, n is 0 and the stream ends with -1.
            int n = Math.min(length, SIZE - read.get());
            if (n <= 0) return -1;
            // getAndAdd gives the copy's start offset and moves the count forward in one step.
            System.arraycopy(image, read.getAndAdd(n), buffer, offset, n);
            return n;
        }

        @Override
        public void close() {
            closed.set(true);
        }
    }

    /**
     * Ids 1 and 2 match the rows that the provider returns for a.jpg and b.jpg.
     */
    private static final Uri A = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
    private static final Uri B = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2);

    private ApiServer server;
    private String chatId;
    private ChatActivity activity;
    private ChatAdapter adapter;

    @Before
    public void setUp() throws Exception {
        server = StandIn.startAndBoot(KEY, null);
        image = StandIn.png(SIZE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first().getUserChat().getId();
        activity = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.newIntent(RuntimeEnvironment.getApplication(), chatId)).setup().get();
        adapter = activity.getAdapter();
        await(() -> activity.getBinding().chLoaderChat.getVisibility() == android.view.View.GONE);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void twoPickedImagesUploadWithProgressAndEndAsOneMessage() throws Exception {
        // a.jpg is served whole, while b.jpg goes through HeldStream, so the upload stalls on the
        // second file.
        serve(A, () -> new ByteArrayInputStream(image));
        HeldStream second = new HeldStream();
        serve(B, () -> second);

        // The attach button opens the picker; a.jpg then b.jpg are chosen.
        activity.getBinding().chViewChatInteraction.getTextInputView().getBinding().chButtonChatInputAttach.performClick();
        // The attach tap starts the picker for a result, which the shadow records instead of
        // launching it.
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // The picker is built from that same intent, so it receives the chat screen's extras.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, forResult.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.ch_recyclerViewPhotoPicker);
        // The grid lists both rows from the provider.
        await(() -> grid.getAdapter().getItemCount() == 2);
        tapCell(grid, 0);
        tapCell(grid, 1);
        picker.onButtonClick(GlobalNavigation.Button.DONE);
        // The picker's result code and data are handed back to the chat screen as if the picker
        // had returned them.
        shadowOf(activity).receiveResult(forResult.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // While b.jpg uploads, the row shows half the files done and the second of two.
        await(() -> second.reading.getCount() == 0);
        await(() -> {
            RecyclerView.ViewHolder row = activity.getBinding().chRecyclerViewChat.findViewHolderForAdapterPosition(rowOf(SendFilesItem.class));
            return row != null
                    && ((ProgressBar) row.itemView.findViewById(R.id.ch_progressFileUpload)).getProgress() == 50
                    && "2/2".equals(((TextView) row.itemView.findViewById(R.id.ch_textFileUploadWaitingQueue)).getText().toString());
        });
        assertEquals(SendingState.SENDING, ((SendFilesItem) adapter.getItem(rowOf(SendFilesItem.class))).getState());
        // Releasing lets b.jpg's 65,536 bytes flow, and the upload finishes.
        second.release.countDown();

        // The stored message with both files replaces the row (under the empty chat's placeholder).
        await(() -> rowOf(SendFilesItem.class) < 0);
        assertEquals(List.of(MessageType.PLACEHOLDER, MessageType.USER), types());
        List<Message> stored = Api.getApi().getMessages(chatId, null, 20, "ASC").toBlocking().first().getMessages();
        assertEquals(1, stored.size());
        assertEquals(stored.get(0).getId(), ((ChatMessageItem) adapter.getItem(rowOf(ChatMessageItem.class))).getMessage().getId());
        List<File> files = stored.get(0).getFiles();
        assertEquals(2, files.size());
        // The stored files keep the order in which they were picked.
        assertEquals(List.of("a.jpg", "b.jpg"), List.of(files.get(0).getName(), files.get(1).getName()));
        // The stand-in read their size, so the row shows both as thumbnails.
        shadowOf(getMainLooper()).idle();
        ViewGroup attachments = activity.getBinding().chRecyclerViewChat.findViewHolderForAdapterPosition(rowOf(ChatMessageItem.class))
                .itemView.findViewById(R.id.ch_viewMessageContentAttachments);
        assertEquals(2, attachments.getChildCount());
        // The server read the images' size, so both attachments show as full thumbnails.
        for (int i = 0; i < 2; i++) assertTrue(attachments.getChildAt(i) instanceof OriginAttachmentMediaThumbnailView);
    }

    @Test
    public void aFailedUploadCanBeResentAndCancelStopsAnUpload() throws Exception {
        // b.jpg cannot be read at first: the row turns into the failed one.
        serve(B, () -> new InputStream() {
            @Override
            public int read() throws IOException {
                throw new FileNotFoundException("not there yet");
            }
        });
        // Calls the presenter directly, skipping the picker, with id 2, the name, URI B and SIZE.
        activity.getPresenter().uploadFiles(List.of(new FileItem(2, "b.jpg", B, SIZE, 0)));
        await(() -> rowOf(SendFilesItem.class) >= 0 && ((SendFilesItem) adapter.getItem(rowOf(SendFilesItem.class))).getState() == SendingState.FAIL);
        shadowOf(getMainLooper()).idle();
        RecyclerView list = activity.getBinding().chRecyclerViewChat;
        android.view.View failed = list.findViewHolderForAdapterPosition(rowOf(SendFilesItem.class)).itemView.findViewById(R.id.ch_viewFileUploadFailed);
        assertEquals(android.view.View.VISIBLE, failed.getVisibility());

        // Once it can be read, tapping the failed row sends it again.
        serve(B, () -> new ByteArrayInputStream(new byte[SIZE]));
        // A tap on the failed view sends the same file again.
        failed.performClick();
        await(() -> rowOf(SendFilesItem.class) < 0);
        assertEquals(List.of(MessageType.PLACEHOLDER, MessageType.USER), types());
        List<Message> stored = Api.getApi().getMessages(chatId, null, 20, "ASC").toBlocking().first().getMessages();
        assertEquals(1, stored.size());
        assertEquals("b.jpg", stored.get(0).getFiles().get(0).getName());

        // Cancel drops the row and stops the upload before its bytes are sent.
        HeldStream held = new HeldStream();
        // This supplier returns the same HeldStream every time, so the test keeps hold of whatever
        // the upload reads.
        serve(A, () -> held);
        activity.getPresenter().uploadFiles(List.of(new FileItem(1, "a.jpg", A, SIZE, 0)));
        // Waits until the upload is blocked in read and the row is bound, so its cancel button can
        // be tapped.
        await(() -> held.reading.getCount() == 0 && list.findViewHolderForAdapterPosition(rowOf(SendFilesItem.class)) != null);
        list.findViewHolderForAdapterPosition(rowOf(SendFilesItem.class)).itemView.findViewById(R.id.ch_buttonFileUploadCancel).performClick();
        // The row is gone right after the tap, while the upload is still blocked in read.
        assertEquals(List.of(MessageType.PLACEHOLDER, MessageType.USER), types());
        // Released only after the cancel, so by the time bytes can flow the cancel has already
        // taken effect.
        held.release.countDown();
        await(held.closed::get);
        // The stream ends up closed with fewer than SIZE bytes read, so the upload stopped partway
        // through.
        assertTrue(held.read.get() < SIZE);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of(MessageType.PLACEHOLDER, MessageType.USER), types());
        // The server still holds only the b.jpg message, so the cancelled upload stored nothing.
        assertEquals(1, Api.getApi().getMessages(chatId, null, 20, "ASC").toBlocking().first().getMessages().size());
    }

    /** The position of the list's row of the given kind (-1: none). */
    private int rowOf(Class<?> kind) {
        // Returns the first row of that kind, counted from the top.
        for (int i = 0; i < adapter.getItemCount(); i++) if (kind.isInstance(adapter.getItem(i))) return i;
        return -1;
    }

    /** The kinds of the list's rows, top to bottom. */
    private List<MessageType> types() {
        List<MessageType> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItem(i).getType());
        return types;
    }

    /** The upload (on an Rx io thread) reads what stream gives; thumbnail loads read nothing. */
    private static void serve(Uri uri, Supplier<InputStream> stream) {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> Thread.currentThread().getName().startsWith("RxIoScheduler") ? stream.get() : new ByteArrayInputStream(new byte[0]));
    }

    private static void tapCell(RecyclerView grid, int position) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        // The cell is created and bound by hand with view type 0, so it can be clicked without
        // laying out the grid. This relies on type 0 being the image cell and on bind setting its
        // click listener.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }
}
