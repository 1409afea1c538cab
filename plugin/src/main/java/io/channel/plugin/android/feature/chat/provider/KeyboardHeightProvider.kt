/*
 * Measures the soft keyboard's height with an invisible popup window that stretches the full
 * height of the screen but has zero width. Its soft input mode makes the keyboard resize the
 * popup's content, and each layout pass of that content recomputes the height and passes any
 * change to the registered listeners. onResume attaches the layout listener and shows the popup
 * once the activity's content view is ready, and onPause detaches it and dismisses the popup.
 */
package io.channel.plugin.android.feature.chat.provider

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import com.dordavel.channel.plugin.android.R

class KeyboardHeightProvider(
    private val activity: Activity
) : PopupWindow(activity) {

    private val keyboardListeners = ArrayList<KeyboardListener>()

    /**
     * Starting at -1 means the first computed height is always reported, even when it is 0.
     */
    private var lastKeyboardHeight = -1
    private lateinit var resizableView: View
    private var parentView: View? = null

    init {
        val view = View.inflate(activity, R.layout.ch_view_keyboard_height_provider, null)
        contentView = view
        resizableView = view.findViewById(R.id.ch_keyResizeContainer)
        // Adjust-resize makes the keyboard shrink the popup's visible frame instead of panning it,
        // and that shrinking is what gets measured.
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        // Zero width keeps the popup out of sight, while full height lets its frame reflect the
        // keyboard.
        width = 0
        height = LayoutParams.MATCH_PARENT
    }

    fun onResume() {
        parentView = activity.findViewById(android.R.id.content)
        // Posting waits until the content view is attached, and the window token check matters
        // because showAtLocation needs an attached parent.
        parentView?.post {
            resizableView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            if (!isShowing && parentView?.windowToken != null) {
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }

    fun onPause() {
        resizableView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        dismiss()
    }

    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            computeKeyboardState()
        }

    private fun computeKeyboardState() {
        val screenSize = Point()
        activity.windowManager.defaultDisplay.getSize(screenSize)
        val visibleFrame = Rect()
        resizableView.getWindowVisibleDisplayFrame(visibleFrame)

        val orientation = activity.resources.configuration.orientation
        // Keyboard height is the screen height (plus top cutout) not covered by the visible frame
        val heightDiff = screenSize.y + getTopCutoutHeight() - visibleFrame.bottom
        // For example, a screen height of 2000, a 60 pixel top cutout and a visible bottom of 1300
        // give a height of 760, which is reported only if it differs from the previous value.
        if (heightDiff != lastKeyboardHeight) {
            notifyKeyboardHeightChanged(heightDiff, orientation)
        }

        lastKeyboardHeight = heightDiff
    }

    private fun getTopCutoutHeight(): Int {
        val decorView = activity.window.decorView ?: return 0
        var height = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (decorView.rootWindowInsets != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                    decorView.rootWindowInsets.displayCutout != null
                ) {
                    decorView.rootWindowInsets.displayCutout?.let { cutout ->
                        cutout.boundingRects.forEach {
                            // Only cutout rectangles that touch the top edge are counted, and
                            // their heights are added together.
                            if (it.top == 0) {
                                height += (it.bottom - it.top)
                            }
                        }
                    }
                }
            }
        }

        return height
    }

    fun addKeyboardListener(listener: KeyboardListener) {
        keyboardListeners.add(listener)
    }

    fun removeKeyboardListener(listener: KeyboardListener) {
        keyboardListeners.remove(listener)
    }

    private fun notifyKeyboardHeightChanged(height: Int, orientation: Int) {
        keyboardListeners.forEach { keyboardListener ->
            keyboardListener.onKeyboardHeightChanged(height)
        }
    }

    interface KeyboardListener {
        fun onKeyboardHeightChanged(height: Int)
    }
}
