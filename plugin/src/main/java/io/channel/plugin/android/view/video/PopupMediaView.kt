/*
 * Shows one previewable media item inside a popup. A video file plays in the ExoPlayer-based view.
 * An image file, or any web page that is not a recognisable YouTube link, is loaded into the image
 * view through GlideManager. A YouTube page plays in a YouTube view that is created on first need
 * and added to the video layout. When activate is true, bind also subscribes to RxBus so that a
 * RESUMED event for the hosting activity asks both players to resume. bind only ever shows views
 * and never hides them, so reset is what hides them, clears the image and drops subscriptions
 * before the view is reused.
 */
package io.channel.plugin.android.view.video

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.dordavel.channel.plugin.android.bind.BindAction
import com.dordavel.channel.plugin.android.databinding.ChViewPopUpMediaBinding
import com.dordavel.channel.plugin.android.global.RxBus
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.model.entity.Previewable
import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.model.rest.WebPage
import com.dordavel.channel.plugin.android.util.ContextUtils
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.extension.bind
import io.channel.plugin.android.extension.showIf
import io.channel.plugin.android.util.UrlUtils
import io.channel.plugin.android.view.video.model.ActivityLifecycleBus
import io.channel.plugin.android.view.video.model.ActivityLifecycleState

private const val LOG_TAG = "ChannelPlugin"

class PopupMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewPopUpMediaBinding>(context, attrs, defStyleAttr) {

    override fun initBinding(): ChViewPopUpMediaBinding {
        return ChViewPopUpMediaBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Stays null until the first YouTube page is bound, and also stays null if creating the player
     * threw, so each later YouTube bind tries to create it again.
     */
    private var youTubeView: PopupYouTubeVideoView? = null

    // Creating the WebView-backed player may fail on devices without a usable WebView
    private fun getOrCreateYouTubeView(): PopupYouTubeVideoView? = youTubeView ?: try {
        // The player fills the video layout and is cached only after it has been added, so an
        // exception leaves the field null.
        PopupYouTubeVideoView(context).also {
            binding.chLayoutPopupMediaVideo.addView(it, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ))
            youTubeView = it
        }
    } catch (e: Exception) {
        // Only the exception's class name is logged; returning null makes bind fall back to the
        // preview image.
        Log.w(LOG_TAG, "WebView init guard: PopupMediaView/youtube [${e.javaClass.simpleName}]")
        null
    }

    /**
     * activate decides whether the lifecycle subscription under BIND_ACTIVITY_LIFECYCLE is kept,
     * and it is also passed on to whichever player is used.
     */
    fun bind(messageId: String?, previewableMedia: Previewable, activate: Boolean, volumeOn: Boolean, listener: () -> Unit) {
        if (activate) {
            bindActivityLifecycle()
        } else {
            unbind(BindAction.BIND_ACTIVITY_LIFECYCLE)
        }

        when (previewableMedia) {
            is File -> {
                if (previewableMedia.isVideo) {
                    binding.chLayoutPopupMediaVideo.showIf(true)
                    binding.chExoPlayerPopupMedia.showIf(true)
                    binding.chExoPlayerPopupMedia.setVideo(messageId, previewableMedia, activate, listener)
                    binding.chExoPlayerPopupMedia.setVolume(volumeOn)
                } else if (previewableMedia.isImage) {
                    setImage(previewableMedia, listener)
                }
            }
            is WebPage -> {
                val videoId = UrlUtils.getYouTubeVideoId(previewableMedia.url)
                // The YouTube player is used only when an id can be extracted from the URL and the
                // publisher is exactly "YouTube"; if either check fails, or the player cannot be
                // created, the page falls back to its preview image.
                val youTube = if (videoId != null && "YouTube" == previewableMedia.publisher)
                    getOrCreateYouTubeView() else null
                if (youTube != null) {
                    binding.chLayoutPopupMediaVideo.showIf(true)
                    youTube.showIf(true)
                    youTube.setYoutube(messageId, previewableMedia.id, videoId, activate, listener)
                    youTube.setVolume(volumeOn)
                } else {
                    // The preview is shown with CENTER_CROP; a null previewUrl shows nothing at
                    // all.
                    setImage(previewableMedia.previewUrl, listener)
                }
            }
        }
    }

    private fun bindActivityLifecycle() {
        RxBus.subscribe { event ->
            if (event is ActivityLifecycleBus && event.state == ActivityLifecycleState.RESUMED) {
                val hashCode: Int = event.activityHashCode
                val activity: Activity? = ContextUtils.getActivity(context)
                // Events are matched by activity hash code. If the context has no Activity, 0 is
                // compared instead, so only an event carrying hash 0 would match.
                if (hashCode == (activity?.hashCode() ?: 0)) {
                    binding.chExoPlayerPopupMedia.onResumeRequired()
                    // Safe-called because the YouTube player may never have been created.
                    youTubeView?.onResumeRequired()
                }
            }
        }.bind(this, BindAction.BIND_ACTIVITY_LIFECYCLE)
    }

    private fun setImage(url: String?, listener: () -> Unit) {
        setImage(url, ImageView.ScaleType.CENTER_CROP, listener)
    }

    private fun setImage(url: String?, scaleType: ImageView.ScaleType, listener: () -> Unit) {
        // Returns before the image view is shown, so a missing URL leaves it hidden.
        url ?: return
        binding.chImagePopupMedia.showIf(true)
        binding.chImagePopupMedia.scaleType = scaleType
        binding.chImagePopupMedia.setOnClickListener {
            listener()
        }
        GlideManager.with(context)
            .load(url)
            .cacheOrigin()
            .into(binding.chImagePopupMedia)
    }

    /**
     * Attachment images load with cacheResult, while web-page previews use cacheOrigin.
     */
    private fun setImage(attachment: File, listener: () -> Unit) {
        binding.chImagePopupMedia.showIf(true)
        binding.chImagePopupMedia.scaleType = ImageView.ScaleType.CENTER_CROP
        binding.chImagePopupMedia.setOnClickListener {
            listener()
        }
        GlideManager.with(context)
            .load(attachment.url)
            .cacheResult()
            .into(binding.chImagePopupMedia)
    }

    fun reset() {
        // Removes the lifecycle subscription along with any other bindings tied to this view.
        unbindAll()
        binding.chImagePopupMedia.showIf(false)
        GlideManager.with(context).clear(binding.chImagePopupMedia)
        binding.chExoPlayerPopupMedia.showIf(false)
        binding.chExoPlayerPopupMedia.reset()
        youTubeView?.let { yt ->
            yt.showIf(false)
            yt.reset()
        }
    }
}
