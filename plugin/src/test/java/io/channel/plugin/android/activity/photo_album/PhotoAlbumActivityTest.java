/*
 * Saves two messages into PhotoAlbumStorage and starts PhotoAlbumActivity on one file through the
 * storage id and file id extras. It checks the pager page and the thumbnail alphas after each page
 * change. Pages run over all files of all messages in order (a, b, c, d). The thumbnail strip
 * shows only the current message's files, with the selected one at alpha 1 and the rest at 0.4.
 */
package io.channel.plugin.android.activity.photo_album;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import io.channel.com.google.gson.Gson;
import io.channel.plugin.android.activity.photo_album.storage.PhotoAlbumStorage;

/**
 * Opening the album on a file shows that file's page with its thumbnail selected; paging moves
 * the selection.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumActivityTest {

    /**
     * Builds a message whose files are images with the given ids, each id also used as the file's
     * name and URL tail.
     */
    private static Message message(String id, String... fileIds) {
        StringBuilder files = new StringBuilder();
        for (String f : fileIds) {
            if (files.length() > 0) files.append(',');
            files.append("{\"id\":\"").append(f).append("\",\"type\":\"image\",\"name\":\"").append(f)
                    .append("\",\"url\":\"file:///none/").append(f).append("\"}");
        }
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"chatId\":\"uc1\",\"createdAt\":1700000000000,"
                + "\"files\":[" + files + "]}", Message.class);
    }

    @Test
    public void opensOnTheFileAndPagingMovesTheThumbnailSelection() {
        // The album's time line reads the plugin's context, as after any host's initialize.
        ChannelIO.initialize(RuntimeEnvironment.getApplication());
        // The id returned by save is the key the activity reads back from the intent.
        int storageId = PhotoAlbumStorage.save(Arrays.asList(message("m1", "a", "b", "c"), message("m2", "d")));
        // File "b" is the second of m1's three files, so the pager opens at index 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoAlbumActivity.class)
                .putExtra("storageId", storageId)
                .putExtra("attachementId", "b");
        PhotoAlbumActivity activity = Robolectric.buildActivity(PhotoAlbumActivity.class, intent).setup().get();
        // Idling runs the work posted to the main looper before the asserts.
        ShadowLooper.idleMainLooper();

        ViewPager pager = activity.findViewById(R.id.ch_viewPagerPhotoAlbum);
        RecyclerView thumbnails = activity.findViewById(R.id.ch_recyclerPhotoAlbumThumbnails);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1f, alpha(thumbnails, 1), 0f);
        assertEquals(0.4f, alpha(thumbnails, 0), 0f);

        // Page 2 is "c", still in m1, so the highlight moves to thumbnail 2.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        assertEquals(1f, alpha(thumbnails, 2), 0f);
        assertEquals(0.4f, alpha(thumbnails, 1), 0f);

        // The next message has one file: the strip is hidden but keeps its space.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ch_layoutPhotoAlbumThumbnailContainer).getVisibility());
    }

    private static float alpha(RecyclerView recyclerView, int position) {
        // Measuring and laying out the strip at 1000x200 makes the RecyclerView create holders for
        // the visible positions, which findViewHolderForAdapterPosition needs; a position with no
        // holder gives null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 200);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.ch_imagePhotoAlbumThumbnail).getAlpha();
    }
}
