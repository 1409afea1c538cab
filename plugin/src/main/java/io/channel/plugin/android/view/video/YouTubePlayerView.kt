/*
 * Hosts an embedded YouTube player inside the video view and keeps it in step with a progress bar,
 * play/pause state and volume. On the first setYoutube call it wires up player release and builds
 * the player listener. On later calls it either toggles playback for the same video or drops the
 * current player and loads the new one. The player reference is only set once the player reports
 * ready, so calls before then are silently skipped.
 */
package io.channel.plugin.android.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.dordavel.channel.plugin.android.databinding.ChViewYoutubeVideoBinding
import com.dordavel.channel.plugin.android.global.RxBus
import com.dordavel.channel.plugin.android.util.ContextUtils
import com.dordavel.rx.Subscription

import io.channel.libs.youtube.player.PlayerConstants
import io.channel.libs.youtube.player.YouTubePlayer
import io.channel.libs.youtube.player.listeners.AbstractYouTubePlayerListener
import io.channel.libs.youtube.player.options.IFramePlayerOptions
import io.channel.plugin.android.util.lifecycleOwner
import io.channel.plugin.android.view.video.model.ActivityLifecycleBus
import io.channel.plugin.android.view.video.model.ActivityLifecycleState

abstract class YouTubePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbsVideoView<ChViewYoutubeVideoBinding>(context, attrs, defStyleAttr) {

    /**
     * Set only in the ready callback and cleared on reset or when switching videos, so any call
     * made while it is null does nothing.
     */
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Last state reported by the player; a same-video activate call resumes only when this is
     * PAUSED.
     */
    private var playState: PlayerConstants.PlayerState? = null

    override fun initBinding(): ChViewYoutubeVideoBinding {
        return ChViewYoutubeVideoBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private var onClickCoverListener: (() -> Unit)? = null

    /**
     * Ensures the lifecycle hookup and player initialize run once per view, however often
     * setYoutube is called.
     */
    private var initialized: Boolean = false

    init {
        binding.chLayoutYoutubePlayerCover.setOnClickListener {
            onClickCoverListener?.invoke()
        }
    }

    private var lifecycleBinder: Subscription? = null

    fun setYoutube(
        messageId: String?,
        webPageId: String?,
        videoId: String?,
        activate: Boolean,
        onClickCoverListener: () -> Unit
    ) {
        if (!initialized) {
            initialized = true

            // Without a lifecycle owner, release the player once the hosting activity is destroyed
            val owner = context.lifecycleOwner()
            owner?.lifecycle?.addObserver(binding.chVideoYoutubeVideo)
                ?: run {
                    lifecycleBinder = RxBus.subscribe { lifecycle ->
                        if (lifecycle is ActivityLifecycleBus &&
                            lifecycle.state == ActivityLifecycleState.DESTROYED
                        ) {
                            val activeActivityHashCode = lifecycle.activityHashCode
                            val activity = ContextUtils.getActivity(context)
                            // A context with no activity compares against 0, so release only
                            // happens if the destroyed activity's hash code is also 0.
                            if (activeActivityHashCode == (activity?.hashCode() ?: 0)) {
                                lifecycleBinder?.unsubscribe()
                                binding.chVideoYoutubeVideo.release()
                            }
                        }
                    }
                }

            // controls(0) hides the player's own controls, so playback progress is shown only
            // through the listener below.
            binding.chVideoYoutubeVideo.initialize(object : AbstractYouTubePlayerListener() {
                override fun onStateChange(
                    youTubePlayer: YouTubePlayer,
                    state: PlayerConstants.PlayerState
                ) {
                    // Stored before the switch so states with no branch still update playState.
                    playState = state
                    when (state) {
                        PlayerConstants.PlayerState.PLAYING,
                        PlayerConstants.PlayerState.BUFFERING -> changeState(true)
                        PlayerConstants.PlayerState.PAUSED -> changeState(false)
                        PlayerConstants.PlayerState.ENDED -> {
                            // With isRepeat set, an ended video seeks back to 0 and plays again
                            // instead of stopping.
                            if (isRepeat) {
                                youTubePlayer.seekTo(0f)
                                youTubePlayer.play()
                            }
                        }
                        else -> {}
                    }
                }

                override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                    // Seconds are truncated, so 12.7 s sets progress 12, in the same units as the
                    // max set from the duration.
                    binding.chProgressYoutubePlayer.progress = second.toInt()
                    updateDuration(second.toLong())
                }

                override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
                    binding.chProgressYoutubePlayer.max = duration.toInt()
                }
            }, IFramePlayerOptions.Builder().controls(0).build())
        }

        // A null part becomes the text "null", so messageId "m1", webPageId null, videoId "v9"
        // gives "m1:null:v9".
        val newVideoId = messageId + ":" + webPageId + ":" + videoId
        if (this.videoId != null) {
            // Same key means the video is already loaded: it only resumes when paused and activate
            // is true, or pauses when activate is false, without reloading.
            if (this.videoId == newVideoId) {
                if (activate && playState == PlayerConstants.PlayerState.PAUSED)
                    onResumeRequired()
                else if (!activate)
                    onPauseRequired()
                return
            }
            // A different key stops the old video and drops the player, so calls before the new
            // ready callback do nothing.
            youTubePlayer?.pause()
            youTubePlayer = null
        }

        this.videoId = newVideoId
        this.onClickCoverListener = onClickCoverListener
        binding.chProgressYoutubePlayer.let {
            it.visibility = if (showProgress) View.VISIBLE else View.GONE
        }

        binding.chVideoYoutubeVideo.getYouTubePlayerWhenReady { player ->
            youTubePlayer = player
            // Volume is applied here because setVolume does nothing until youTubePlayer is set.
            setVolume(isVolume)
            youTubePlayer?.apply {
                videoId?.let { this.loadVideo(it, 0f) }
                // A video loaded from time 0 starts playing or stays paused according to activate.
                if (activate) this.play()
                else
                    this.pause()
            }
        }
    }

    override fun onPauseRequired() {
        youTubePlayer?.pause()
    }

    override fun onResumeRequired() {
        youTubePlayer?.apply {
            // Resuming seeks to the position given by getResumeDurationSeconds before playing.
            this.seekTo(getResumeDurationSeconds())
            this.play()
        }
    }

    override fun setVolume(active: Boolean) {
        if (active) {
            youTubePlayer?.unMute()
        } else {
            youTubePlayer?.mute()
        }
    }

    override fun reset() {
        super.reset()
        // After reset, pause, resume and volume calls do nothing until a later setYoutube gets a
        // ready player.
        youTubePlayer?.pause()
        youTubePlayer = null
    }
}
