/*
 * Shows a centered ProgressBar inside a themed frame. setLoadState maps the state to the legacy
 * load state to decide whether the box and the spinner are visible.
 */
package io.channel.plugin.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

import androidx.core.view.isVisible

import com.dordavel.channel.plugin.android.enumerate.LoadState as LegacyLoadState

import io.channel.plugin.android.view.base.ChFrameLayout
import io.channel.plugin.android.view.loadingbox.model.LoadState
import io.channel.plugin.android.view.loadingbox.model.toLegacy

/**
 * Covers the screen with a spinner while its load state is loading; hidden otherwise.
 */
internal class ChLoadingBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ChFrameLayout(context, attrs) {

    /**
     * Added at construction, so the spinner is the box's only child unless callers add more.
     */
    private val progressBar = ProgressBar(context).also {
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
    }

    fun setLoadState(state: LoadState<*>) {
        // Only LOADING shows the box; every other state hides both the box and the spinner,
        // whatever data it carries.
        val loading = state.toLegacy() == LegacyLoadState.LOADING
        isVisible = loading
        progressBar.isVisible = loading
    }
}
