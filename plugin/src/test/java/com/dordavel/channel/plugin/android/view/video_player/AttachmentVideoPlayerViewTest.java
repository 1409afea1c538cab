/*
 * Sets a parsed video file on an AttachmentVideoPlayerView with a listener that counts action
 * clicks and starts the real fullscreen viewer. The test clicks the volume buttons, moves the
 * player, clicks fullscreen and reads the started intent. The two volume buttons swap visibility
 * so only one shows at a time, and each click both records the new volume state and reports an
 * action. The player is reached by reflection through its private exoPlayer field, so renaming
 * that field makes the test fail.
 */
package com.dordavel.channel.plugin.android.view.video_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnAttachmentContentActionListener;
import com.dordavel.channel.plugin.android.activity.video.VideoViewerActivity;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.util.Executor;
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The inline chat video: the volume buttons mute and unmute it (and the choice is kept for the
 * video), and fullscreen pauses it and opens the viewer at the second it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentVideoPlayerViewTest {

    @Test
    public void volumeButtonsToggleAndFullscreenOpensTheViewerAtThePosition() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme);
        File video = ParseUtils.parseJson(
                "{\"id\":\"f1\",\"type\":\"video\",\"name\":\"clip.mp4\",\"url\":\"https://cdn.test/clip.mp4\"}", File.class);
        int[] actions = {0};
        OnAttachmentContentActionListener listener = new OnAttachmentContentActionListener() {
            @Override public void onAttachmentClick(File file) { }
            @Override public void onAttachmentActionClick() { actions[0]++; }
            // Routing the click to Executor.startFullScreenVideo makes fullscreen produce a real
            // intent, which the shadow application records.
            @Override public void onOpenVideoClick(File file, long startAt) {
                Executor.startFullScreenVideo(context, file, startAt);
            }
            @Override public void onVideoPlaybackStateChanged() { }
            @Override public void onAttachmentLongClick(File file) { }
        };

        AttachmentVideoPlayerView view = new AttachmentVideoPlayerView(context);
        // After setUrl the view starts muted: the off button shows and the screen is kept on.
        view.setUrl("m1", video, listener, false);
        View volumeOn = view.findViewById(R.id.ch_buttonVideoVolumeOn);
        View volumeOff = view.findViewById(R.id.ch_buttonVideoVolumeOff);
        assertEquals(View.GONE, volumeOn.getVisibility());
        assertEquals(View.VISIBLE, volumeOff.getVisibility());
        assertTrue(view.getKeepScreenOn());

        volumeOff.performClick();
        assertEquals(View.VISIBLE, volumeOn.getVisibility());
        assertEquals(View.GONE, volumeOff.getVisibility());
        // getLatestVolumeState is true while the sound is on.
        assertTrue(view.getLatestVolumeState());
        volumeOn.performClick();
        assertEquals(View.VISIBLE, volumeOff.getVisibility());
        assertFalse(view.getLatestVolumeState());
        // Two volume clicks give two onAttachmentActionClick calls.
        assertEquals(2, actions[0]);

        // Playback has reached 12.5 s (the stand-in player moves only when seeked).
        java.lang.reflect.Field player = AttachmentVideoPlayerView.class.getDeclaredField("exoPlayer");
        player.setAccessible(true);
        ((SimpleExoPlayer) player.get(view)).seekTo(12_500);

        view.findViewById(R.id.ch_buttonVideoFullscreen).performClick();
        // Going fullscreen also clears keep-screen-on.
        assertFalse(view.getKeepScreenOn());
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("https://cdn.test/clip.mp4", viewer.getStringExtra("url"));
        assertEquals("clip.mp4", viewer.getStringExtra("filename"));
        // The 12 500 ms position arrives as 12 000, so the start time sent to the viewer drops the
        // part below a whole second.
        assertEquals(12_000L, viewer.getLongExtra("EXTRA_START_AT", -1));
        view.clear();
    }
}
