/*
 * Drives PhotoPickerActivity against FakeMediaProvider, which is registered under MediaStore's
 * authority and serves a chosen number of image rows. setUp routes the RxJava IO scheduler to an
 * immediate one, so the media query finishes while the activity is being built. open() must set
 * FakeMediaProvider.count before building the activity, because every query reads that field.
 * tapCell() binds a fresh PhotoHolder for a position and clicks it. Pressing DONE returns the
 * chosen FileItems in a result intent.
 */
package com.dordavel.channel.plugin.android.activity.photo_picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation;
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.rx.plugins.RxJavaHooks;
import com.dordavel.rx.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    /** MediaStore's images as the device would list them, newest first. */
    public static class FakeMediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself, so the test can reach
         * it only through the class; it is read on every query.
         */
        static int count;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Built from the caller's projection so the cursor has exactly the columns the
            // activity asked for; any column not handled below gets null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < count; i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        // For row i the id is 100 + i, the name is "photo" + i + ".jpg" and the
                        // size is 1000 * (i + 1). Row 3, for example, gives id 103, photo3.jpg and
                        // 4000.
                        case MediaStore.Images.Media._ID: row[c] = 100L + i; break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[c] = "photo" + i + ".jpg"; break;
                        case MediaStore.Images.Media.SIZE: row[c] = 1000L * (i + 1); break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private PhotoPickerActivity activity;
    private RecyclerView recyclerView;

    @Before
    public void setUp() {
        // With the IO scheduler made immediate, the picker's background query runs on the calling
        // thread, so setup() returns with the list already loaded; tearDown undoes this.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Queries to MediaStore content URIs now reach FakeMediaProvider instead of a real media
        // store.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        RxJavaHooks.reset();
    }

    private void open(int imageCount) {
        FakeMediaProvider.count = imageCount;
        activity = Robolectric.buildActivity(PhotoPickerActivity.class).setup().get();
        // Delivers any results posted back to the main thread before the RecyclerView is read.
        ShadowLooper.idleMainLooper();
        recyclerView = activity.findViewById(R.id.ch_recyclerViewPhotoPicker);
    }

    private void tapCell(int position) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The holder is created and bound by hand, so any position can be tapped without the
        // RecyclerView having laid that cell out.
        PhotoHolder holder = (PhotoHolder) adapter.onCreateViewHolder(recyclerView, 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void listsMediaStoreImagesAndReturnsTheChosenOnes() {
        open(5);

        assertEquals(5, recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, recyclerView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ch_layoutPhotoPickerEmpty).getVisibility());

        // Taps at 3, 1 and 4, with 4 tapped twice, leave ids 103 and 101 in tap order. The result
        // keeps that order rather than list position.
        tapCell(3);
        tapCell(1);
        tapCell(4);
        tapCell(4); // a second tap takes it back out
        activity.onButtonClick(GlobalNavigation.Button.DONE);

        // The asserted result code and the PHOTO_INTENT_KEY extra are what the caller of the
        // picker reads back.
        assertEquals(12, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        ArrayList<FileItem> chosen = result.getParcelableArrayListExtra("PHOTO_INTENT_KEY");
        assertEquals(2, chosen.size());
        assertEquals(103L, chosen.get(0).getId());
        assertEquals("photo3.jpg", chosen.get(0).getName());
        // The URI is the external images content URI with the row id appended, here "103".
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "103"), chosen.get(0).getUri());
        assertEquals(4000L, chosen.get(0).getSize());
        assertEquals(101L, chosen.get(1).getId());
    }

    @Test
    public void selectingPastTheLimitShowsTheLimitPopup() {
        // Twelve rows leave cells past the ten that fill the selection.
        open(12);

        for (int i = 0; i < 10; i++) {
            tapCell(i);
        }
        // No toast after exactly ten picks, so the limit only applies to the eleventh.
        assertNull(ShadowToast.getLatestToast());

        // The eleventh pick is refused: the limit_alert text is shown and the selection stays at
        // ten, as the DONE result confirms.
        tapCell(10);

        assertEquals(ResUtils.getString(activity, "ch.photo.limit_alert"), ShadowToast.getTextOfLatestToast());
        activity.onButtonClick(GlobalNavigation.Button.DONE);
        ArrayList<FileItem> chosen = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("PHOTO_INTENT_KEY");
        assertEquals(10, chosen.size());
    }
}
