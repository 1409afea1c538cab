/*
 * Plays a popup's video file with ExoPlayer, one player at a time. setVideo either pauses or
 * resumes the video already loaded, or releases the old player and builds, wires and prepares a
 * new one for the file's URL. The player's state events drive the keep-screen-on flag and restart
 * the video at its end while isRepeat holds. A volume set before a player exists is kept in
 * isVolume and applied when the next player is built.
 */
package io.channel.plugin.android.view.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dordavel.channel.plugin.android.databinding.ChViewPopupExoPlayerVideoBinding
import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.com.google.android.exoplayer2.DefaultRenderersFactory
import com.dordavel.com.google.android.exoplayer2.ExoPlayerFactory
import com.dordavel.com.google.android.exoplayer2.Player
import com.dordavel.com.google.android.exoplayer2.SimpleExoPlayer
import com.dordavel.com.google.android.exoplayer2.source.ExtractorMediaSource
import com.dordavel.com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.dordavel.com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.dordavel.com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.dordavel.com.google.android.exoplayer2.util.Util

/**
 * A video file inside a popup, played by ExoPlayer: it loops, plays only while its page is the
 * active one, and a tap on it reaches the given listener.
 */
class PopupExoPlayerVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsVideoView<ChViewPopupExoPlayerVideoBinding>(context, attrs, defStyleAttr) {

    /**
     * Null until setVideo builds a player, and null again after releasePlayer.
     */
    private var exoPlayer: SimpleExoPlayer? = null

    override fun initBinding(): ChViewPopupExoPlayerVideoBinding =
        ChViewPopupExoPlayerVideoBinding.inflate(LayoutInflater.from(context), this, true)

    fun setVideo(messageId: String?, file: File, activate: Boolean, listener: () -> Unit) {
        // Set on every call, also when the video is only paused or resumed, so the latest listener
        // wins.
        binding.chPlayerPopupExoPlayer.setOnClickListener { listener() }

        // The same video of the same message is only paused or resumed, not loaded again.
        val newVideoId = "$messageId:${file.id}"
        // The key joins the message and file ids: messageId "m1" and file id "f2" give "m1:f2",
        // and a null messageId gives "null:f2".
        if (newVideoId == videoId) {
            if (activate) onResumeRequired() else onPauseRequired()
            return
        }
        releasePlayer()
        videoId = newVideoId

        val player = ExoPlayerFactory.newSimpleInstance(
            context,
            DefaultRenderersFactory(context),
            DefaultTrackSelector(AdaptiveTrackSelection.Factory())
        )
        // READY keeps the screen on only while playWhenReady is set; ENDED seeks to 0 and plays
        // again when looping, and otherwise lets the screen turn off.
        player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> changeState(playWhenReady)
                    Player.STATE_ENDED -> if (isRepeat) {
                        player.seekTo(0)
                        player.setPlayWhenReady(true)
                    } else {
                        changeState(false)
                    }
                }
            }
        })
        binding.chPlayerPopupExoPlayer.setPlayer(player)
        exoPlayer = player

        val dataSourceFactory = DefaultHttpDataSourceFactory(Util.getUserAgent(context, USER_AGENT_NAME))
        player.setVolume(if (isVolume) 1f else 0f)
        player.prepare(ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(file.url)))
        // activate decides whether playback starts as soon as the media is ready or waits for
        // onResumeRequired.
        player.setPlayWhenReady(activate)
    }

    override fun onPauseRequired() {
        exoPlayer?.let {
            // currentPosition is in milliseconds, so 45300 becomes 45 seconds.
            updateDuration(it.currentPosition / 1000)
            it.setPlayWhenReady(false)
        }
    }

    override fun onResumeRequired() {
        exoPlayer?.setPlayWhenReady(true)
    }

    override fun setVolume(active: Boolean) {
        isVolume = active
        exoPlayer?.setVolume(if (active) 1f else 0f)
    }

    override fun reset() {
        super.reset()
        // super.reset clears videoId, so the next setVideo builds a new player even for the same
        // video.
        releasePlayer()
    }

    private fun releasePlayer() {
        // The view is detached first so it no longer holds the player being released.
        binding.chPlayerPopupExoPlayer.setPlayer(null)
        exoPlayer?.release()
        exoPlayer = null
    }

    private companion object {
        const val USER_AGENT_NAME = "ChannelPlugin"
    }
}
