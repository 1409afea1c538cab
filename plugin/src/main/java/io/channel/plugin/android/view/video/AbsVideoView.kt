/*
 * Base for the plugin's video views. It holds the loaded video's key, the loop, progress and sound
 * flags that subclasses read, and the last playback position in seconds. Subclasses record the
 * position through updateDuration and report playing through changeState, which keeps the screen
 * on. reset clears the key and the position and lets the screen turn off.
 */
package io.channel.plugin.android.view.video

import android.content.Context
import android.util.AttributeSet
import androidx.viewbinding.ViewBinding
import io.channel.plugin.android.base.view.BaseView

/**
 * A video player view: which video it holds, whether it loops, shows progress and plays with
 * sound, and the last position reached so playback can resume from there.
 */
abstract class AbsVideoView<VB : ViewBinding> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<VB>(context, attrs, defStyleAttr) {

    /** Key of the video loaded now; null when nothing is loaded. */
    protected var videoId: String? = null

    protected var isRepeat: Boolean = true
    protected var showProgress: Boolean = false
    // Renamed on the JVM so the setter does not clash with setVolume(Boolean).
    @set:JvmName("setVolumeState")
    protected var isVolume: Boolean = false

    /**
     * Whole seconds, as updateDuration receives them; 0 until the first update and again after
     * reset.
     */
    private var latestSeconds: Long = 0

    /** A playing video keeps the screen on. */
    protected fun changeState(playing: Boolean) {
        keepScreenOn = playing
    }

    protected fun updateDuration(seconds: Long) {
        latestSeconds = seconds
    }

    protected fun getResumeDurationSeconds(): Float = latestSeconds.toFloat()

    abstract fun onPauseRequired()

    abstract fun onResumeRequired()

    abstract fun setVolume(active: Boolean)

    open fun reset() {
        videoId = null
        latestSeconds = 0
        changeState(false)
    }
}
