/*
 * Checks that the fullscreen player resumes from and saves to the per-player position kept by
 * ChatVideoManager. The test seeds 30 seconds for "player-1" and opens the activity with that
 * player id and a video id. It marks the network as available and drives the page's
 * YouTubePlayerBridge through its ready calls. It then checks the loadVideo call, reports a
 * playback time and finally stops the activity. findWebView digs the WebView out of the player
 * view, since the bridge is registered on it.
 */
package com.dordavel.channel.plugin.android.activity.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.manager.ChatVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;

import io.channel.libs.youtube.player.YouTubePlayerBridge;

/**
 * The fullscreen player starts at the second saved for its player id and saves its progress back,
 * also when it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class YouTubeFullscreenActivityTest {

    @Test
    public void startsAtTheSavedSecondAndSavesProgressBack() {
        ChatVideoManager.get().onVideoProgressChanged("player-1", 30L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubeFullscreenActivity.class)
                .putExtra("EXTRA_VIDEO_PLAYER_ID", "player-1")
                .putExtra("EXTRA_YOUTUBE_VIDEO_ID", "vid123");
        ActivityController<YouTubeFullscreenActivity> controller =
                Robolectric.buildActivity(YouTubeFullscreenActivity.class, intent).setup();
        // The player loads its page once the network is reported available.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback receives onAvailable, because the test does not single out the
        // one the player registered.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = findWebView(controller.get().findViewById(R.id.ch_playerYouTube));
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(webView).getJavascriptInterface("YouTubePlayerBridge");
        // The bridge calls go in the order a page would make them, and the main looper is idled
        // after each so their effects land before the next call.
        bridge.sendYouTubeIFrameAPIReady();
        shadowOf(Looper.getMainLooper()).idle();
        bridge.sendReady();
        shadowOf(Looper.getMainLooper()).idle();
        // The seeded 30L reaches the page as 30.0 seconds.
        assertEquals("javascript:loadVideo('vid123',30.0)", shadowOf(webView).getLastLoadedUrl());

        // "42.7" is kept as 42: the fractional second is dropped.
        bridge.sendVideoCurrentTime("42.7");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Long.valueOf(42L), ChatVideoManager.get().getVideoPosition("player-1"));

        // Resetting to 0 first shows that stopping writes 42 back itself, rather than 42 surviving
        // from the earlier report.
        ChatVideoManager.get().onVideoProgressChanged("player-1", 0L);
        controller.pause().stop();
        assertEquals(Long.valueOf(42L), ChatVideoManager.get().getVideoPosition("player-1"));
    }

    /**
     * Depth-first search in child order that returns the first WebView found, or null when the
     * tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
