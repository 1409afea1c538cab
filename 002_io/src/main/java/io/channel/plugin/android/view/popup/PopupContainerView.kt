/*
 * Hosts a bubble popup view and a fullscreen popup view inside a frame layout, and hides one
 * before showing the other. initiatePopupViews must run before the show methods. Until then both
 * fields are null, so show and hide calls do nothing.
 */
package io.channel.plugin.android.view.popup

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.dordavel.channel.plugin.android.view.listener.OnPopupClickListener
import io.channel.plugin.android.model.etc.PopupMessage
import io.channel.plugin.android.view.base.ChFrameLayout

internal class PopupContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChFrameLayout(context, attrs, defStyleAttr) {

    private var viewBubblePopup: BubblePopupView? = null
    private var viewFullscreenPopup: FullScreenPopupView? = null

    fun initiatePopupViews(listener: OnPopupClickListener) {
        // Hides the old popups before they are detached. Calling this again rebuilds both views
        // with the new listener.
        hidePopup()
        removeAllViews()

        // Initiate bubble popup view
        viewBubblePopup = BubblePopupView(context).apply {
            init()
            setOnPopupClickListener(listener)
        }.also {
            // The bubble fills the width but only wraps its content height. The fullscreen view
            // below uses addView's default layout params.
            addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        // Initiate fullscreen popup view
        viewFullscreenPopup = FullScreenPopupView(context).apply {
            init()
            setOnPopupClickListener(listener)
        }.also {
            addView(it)
        }
    }

    fun showPopupMessage(popupMessage: PopupMessage) {
        viewFullscreenPopup?.hide()
        viewBubblePopup?.show(popupMessage)
    }

    fun showFullScreenPopupMessage(popupMessage: PopupMessage) {
        viewBubblePopup?.hide()
        viewFullscreenPopup?.show(popupMessage)
    }

    fun hidePopup() {
        viewBubblePopup?.hide()
        viewFullscreenPopup?.hide()
    }
}
