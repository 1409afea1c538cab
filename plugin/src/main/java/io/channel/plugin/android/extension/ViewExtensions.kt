/*
 * View helpers for visibility, child iteration, system bar padding and list item decorations. One
 * padding helper listens and reapplies from a fixed base on every inset dispatch; the other reads
 * the attached window's insets once and adds them to the current padding.
 */
package io.channel.plugin.android.extension

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the view, or hides it with GONE.
 */
fun View.showIf(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

/**
 * Runs action on each direct child in order; grandchildren are not visited.
 */
fun ViewGroup.loopChild(action: (View) -> Unit) {
    children.forEach(action)
}

/**
 * Pads the view by the system bars' insets whenever insets are dispatched to it: the top bar's
 * height when [top], the bottom bar's when [bottom]. The other sides keep the view's own padding.
 */
fun View.applyWindowSystemBarPadding(top: Boolean, bottom: Boolean) {
    // The base padding is captured once, so repeated inset dispatches replace the bar height
    // instead of stacking it: a base of 8 plus a 24 bar gives 32 every time.
    val initialTop = paddingTop
    val initialBottom = paddingBottom
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(
            view.paddingLeft,
            if (top) initialTop + bars.top else initialTop,
            view.paddingRight,
            if (bottom) initialBottom + bars.bottom else initialBottom
        )
        insets
    }
    // Asks for a fresh dispatch, so the listener runs even when insets were delivered before it
    // was set.
    ViewCompat.requestApplyInsets(this)
}

/**
 * Pads the view once by the system bars of the window it is attached to; does nothing before it is
 * attached.
 */
fun View.applyRootWindowSystemBarPadding(top: Boolean, bottom: Boolean) {
    val bars = ViewCompat.getRootWindowInsets(this)
        ?.getInsets(WindowInsetsCompat.Type.systemBars())
        ?: return
    // This adds to the current padding, so each call adds another bar height: 8 becomes 32, then
    // 56.
    setPadding(
        paddingLeft,
        if (top) paddingTop + bars.top else paddingTop,
        paddingRight,
        if (bottom) paddingBottom + bars.bottom else paddingBottom
    )
}

/**
 * Replaces any item decorations of the list with [decoration].
 */
fun RecyclerView.setItemDecoration(decoration: RecyclerView.ItemDecoration) {
    // Removing at index 0 until the count is zero clears every earlier decoration before the new
    // one is added.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
    addItemDecoration(decoration)
}
