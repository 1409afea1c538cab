/*
 * Shows the home screen's error state with a refresh button that calls whatever onRefreshClick the
 * caller assigns.
 */
package io.channel.plugin.android.feature.lounge.screens.home.view.loader

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dordavel.channel.plugin.android.databinding.ChViewHomeScreenErrorBinding
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.BindingLifecycle

internal class HomeScreenErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseView<ChViewHomeScreenErrorBinding>(context, attrs, defStyleAttr) {
    /**
     * This defaults to a no-op and is read at click time, so a handler set later still takes
     * effect.
     */
    var onRefreshClick: () -> Unit = {}

    override fun getBindingLifecycle(): BindingLifecycle
        = BindingLifecycle.VIEW

    override fun initBinding(): ChViewHomeScreenErrorBinding {
        // With attachToParent true, the inflated layout becomes a child of this view.
        return ChViewHomeScreenErrorBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The listener is set again each time the view is attached to a window.
        binding.chButtonHomeScreenRefresh.setOnClickListener {
            onRefreshClick()
        }
    }
}
