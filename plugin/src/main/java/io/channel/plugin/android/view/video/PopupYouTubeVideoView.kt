/*
 * A YouTube player view for popups whose setVolume first records the choice in isVolume and then
 * passes it on to YouTubePlayerView.
 */
package io.channel.plugin.android.view.video

import android.content.Context
import android.util.AttributeSet

/**
 * The YouTube player inside a popup: it loops and keeps the volume it was last given, so a player
 * that becomes ready later starts with that volume.
 */
class PopupYouTubeVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : YouTubePlayerView(context, attrs, defStyleAttr) {

    override fun setVolume(active: Boolean) {
        isVolume = active
        super.setVolume(active)
    }
}
