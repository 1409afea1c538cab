package io.channel.plugin.android.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.util.ParseUtils;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A popup's media page: a video file plays in the ExoPlayer view only while its page is active,
 * an image file shows as the image, and a tap on either reaches the popup's media listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupMediaViewTest {

  private static File file(String id, String type) {
    return ParseUtils.parseJson("{\"id\":\"" + id + "\",\"type\":\"" + type
        + "\",\"url\":\"https://cdn.test/" + id + "\",\"width\":800,\"height\":600}", File.class);
  }

  @Test
  public void videoPlaysOnlyOnTheActivePageAndImagesShowAsImages() {
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme);
    PopupMediaView view = new PopupMediaView(context);
    int[] taps = {0};
    File video = file("f1", "video");

    view.bind("m1", video, true, false, () -> { taps[0]++; return Unit.INSTANCE; });
    PopupExoPlayerVideoView player = view.getBinding().chExoPlayerPopupMedia;
    assertEquals(View.VISIBLE, view.getBinding().chLayoutPopupMediaVideo.getVisibility());
    assertEquals(View.VISIBLE, player.getVisibility());
    assertTrue(player.getKeepScreenOn());

    // The same video on a page that is no longer active pauses.
    view.bind("m1", video, false, false, () -> { taps[0]++; return Unit.INSTANCE; });
    assertFalse(player.getKeepScreenOn());
    player.findViewById(R.id.ch_playerPopupExoPlayer).performClick();

    view.reset();
    assertEquals(View.GONE, player.getVisibility());

    view.bind("m1", file("f2", "image"), false, false, () -> { taps[0]++; return Unit.INSTANCE; });
    assertEquals(View.VISIBLE, view.getBinding().chImagePopupMedia.getVisibility());
    assertEquals(View.GONE, player.getVisibility());
    view.getBinding().chImagePopupMedia.performClick();

    assertEquals(2, taps[0]);
  }
}
