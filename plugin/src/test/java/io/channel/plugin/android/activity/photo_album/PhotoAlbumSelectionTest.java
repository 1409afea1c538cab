/*
 * Saves three messages into PhotoAlbumStorage and checks that only image files become album files.
 * It also checks that PhotoAlbumData maps an album index to its message and to its place in that
 * message. Last, it places PhotoAlbumThumbnailAdapter in a bare themed activity and checks that it
 * highlights one thumbnail and reports taps. The adapter is fed one message's files and a selected
 * index, and setSelectedPosition moves the highlight; a layout pass is needed after each change
 * before view holders can be read.
 */
package io.channel.plugin.android.activity.photo_album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.channel.com.google.gson.Gson;
import io.channel.plugin.android.activity.photo_album.adapter.PhotoAlbumThumbnailAdapter;
import io.channel.plugin.android.activity.photo_album.adapter.PhotoAlbumThumbnailViewHolder;
import io.channel.plugin.android.activity.photo_album.model.PhotoAlbumData;
import io.channel.plugin.android.activity.photo_album.storage.PhotoAlbumStorage;

/**
 * The album's files come from the stored messages (images only, in order), and the thumbnail
 * strip highlights the selected file and moves the highlight when the page changes.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumSelectionTest {

    private static Message message(String id, String filesJson) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"chatId\":\"uc1\",\"createdAt\":1700000000000,"
                + "\"files\":" + filesJson + "}", Message.class);
    }

    /**
     * Builds one file's JSON with the given type, its id doubling as the name and the URL tail.
     */
    private static String file(String id, String type) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"name\":\"" + id + "\",\"url\":\"file:///none/" + id + "\"}";
    }

    @Test
    public void storedAlbumPagesImagesAndThumbnailSelectionFollowsThePage() {
        // m1 mixes images with a video, m2 holds only a text file and m3 one image, so the album
        // must be a, b, c.
        int storageId = PhotoAlbumStorage.save(Arrays.asList(
                message("m1", "[" + file("a", "image") + "," + file("v", "video") + "," + file("b", "image") + "]"),
                message("m2", "[" + file("t", "text") + "]"),
                message("m3", "[" + file("c", "image") + "]")));

        List<File> files = PhotoAlbumStorage.getFiles(storageId);
        List<String> ids = new ArrayList<>();
        for (File f : files) ids.add(f.getId());
        assertEquals(Arrays.asList("a", "b", "c"), ids);
        // getFiles returns null for storageId - 1, the id before this save.
        assertNull(PhotoAlbumStorage.getFiles(storageId - 1));

        PhotoAlbumData data = PhotoAlbumStorage.getData(storageId);
        // Page 1 ("b") opens within the first message, second thumbnail.
        assertEquals("m1", data.getItemByFileIndex(1).getMessageId());
        // Among m1's files a, v and b, only the images count, so "b" is at index 1 in its message,
        // not 2.
        assertEquals(1, data.getIndexInItem(1));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        // The theme is set before setup so that views inflated in this activity resolve the
        // plugin's theme attributes.
        controller.get().setTheme(R.style.ChannelPluginTheme);
        Activity activity = controller.setup().get();
        List<File> clicked = new ArrayList<>();
        PhotoAlbumThumbnailAdapter adapter = new PhotoAlbumThumbnailAdapter(f -> {
            clicked.add(f);
            // The click callback is a Kotlin function type, so the Java lambda must return
            // kotlin.Unit.
            return kotlin.Unit.INSTANCE;
        });
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView, new FrameLayout.LayoutParams(1000, 200));

        // setFiles gets m1's two images with selected index 1, so thumbnail 1 shows at 1 and
        // thumbnail 0 at 0.4.
        adapter.setFiles(data.getItemByFileIndex(1).getFiles(), data.getIndexInItem(1));
        layout(recyclerView);
        assertEquals(0.4f, thumbnailAlpha(recyclerView, 0), 0f);
        assertEquals(1f, thumbnailAlpha(recyclerView, 1), 0f);

        // Paging back to "a" moves the highlight.
        adapter.setSelectedPosition(data.getIndexInItem(0));
        layout(recyclerView);
        // getIndexInItem(0) is 0 because "a" is m1's first image, so thumbnail 0 now shows at 1.
        assertEquals(1f, thumbnailAlpha(recyclerView, 0), 0f);
        assertEquals(0.4f, thumbnailAlpha(recyclerView, 1), 0f);

        // A thumbnail tap names its file, whose album index the pager moves to.
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap hands back the very File instance that getFiles gave, and getGlobalFileIndex
        // maps it back to album index 1.
        assertSame(files.get(1), clicked.get(0));
        assertEquals(1, data.getGlobalFileIndex(clicked.get(0)));
    }

    private static void layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1000, 200);
    }

    private static float thumbnailAlpha(RecyclerView recyclerView, int position) {
        PhotoAlbumThumbnailViewHolder holder = (PhotoAlbumThumbnailViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        return holder.getBinding().getRoot().findViewById(R.id.ch_imagePhotoAlbumThumbnail).getAlpha();
    }
}
