/*
 * Shows a YouTube video full screen, with the system bars hidden behind dark edge-to-edge styling,
 * and keeps its playback position in step with ChatVideoManager under the player id from the
 * intent. onActivityCreate reports the start and sets videoPlayerId before it initializes the
 * player, so the listener's onReady can look up the stored position and load the video from there.
 * Each onCurrentSecond tick saves the second locally and reports it. onStop reports the last saved
 * second once more, and onDestroy releases the player.
 */
package com.dordavel.channel.plugin.android.activity.video

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChPluginActivityYoutubeFullscreenBinding
import com.dordavel.channel.plugin.android.manager.ChatVideoManager
import com.dordavel.channel.plugin.android.util.ResUtils
import io.channel.libs.youtube.player.YouTubePlayer
import io.channel.libs.youtube.player.listeners.AbstractYouTubePlayerListener
import io.channel.libs.youtube.player.options.IFramePlayerOptions
import io.channel.plugin.android.base.view.BaseActivity

internal class YouTubeFullscreenActivity : BaseActivity<ChPluginActivityYoutubeFullscreenBinding>() {

    /**
     * Last second received from the player, kept so onStop can report a position without asking
     * the player for one.
     */
    private var currentSecond: Float = 0f
    private var videoPlayerId: String? = null

    override fun onActivityCreate(savedInstanceState: Bundle?): Boolean {
        val statusBarColor = ResUtils.getThemedColor(context, R.color.ch_bgtxt_absolute_black_dark)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(statusBarColor),
            navigationBarStyle = SystemBarStyle.dark(statusBarColor)
        )
        hideSystemUI()

        intent.getStringExtra("EXTRA_VIDEO_PLAYER_ID")?.let { videoPlayerId ->
            ChatVideoManager.get().onVideoStarted(this, videoPlayerId)
            this.videoPlayerId = videoPlayerId
        }

        // Without a video id the method returns false and the player is never initialized.
        val videoId = intent.getStringExtra("EXTRA_YOUTUBE_VIDEO_ID") ?: return false

        binding.chPlayerYouTube.initialize(
            object : AbstractYouTubePlayerListener() {
                override fun onReady(player: YouTubePlayer) {
                    // A stored position of 95 becomes 95f. With no player id, or no stored
                    // position for it, playback starts at 0f.
                    val startSecond: Float =
                        videoPlayerId?.let { ChatVideoManager.get().getVideoPosition(it)?.toFloat() } ?: 0f
                    player.loadVideo(videoId, startSecond)
                }

                override fun onCurrentSecond(player: YouTubePlayer, second: Float) {
                    currentSecond = second
                    // second.toLong() truncates, so 12.9 is reported as 12.
                    videoPlayerId?.let { videoPlayerId ->
                        ChatVideoManager.get().onVideoProgressChanged(videoPlayerId, second.toLong())
                    }
                }
            },
            IFramePlayerOptions.Builder()
                .controls(1)
                .fullscreen(0)
                .build()
        )
        return true
    }

    override fun onStop() {
        videoPlayerId?.let { ChatVideoManager.get().onVideoProgressChanged(it, currentSecond.toLong()) }
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the player view, the counterpart of the initialize call in onActivityCreate.
        binding.chPlayerYouTube.release()
        super.onDestroy()
    }

    private fun hideSystemUI() {
        val windowInsetsController: WindowInsetsControllerCompat =
            WindowCompat.getInsetsController(window, window.decorView)
        // Hidden bars come back briefly on a swipe and then hide again, instead of staying shown.
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
    }
}
