/*
 * Gives a list row both its view binding and its own binder collection, so that subscriptions
 * bound to the holder can be ended together. The context is read from the row's item view.
 */
package io.channel.plugin.android.base.view

import android.content.Context
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.bind.BinderCollection
import com.dordavel.channel.plugin.android.bind.BinderController

/**
 * A view holder over a [binding] that owns binders; subclasses end them in onRecycled.
 */
abstract class BaseViewHolder<VB : ViewBinding>(
    val binding: VB,
) : com.dordavel.channel.plugin.android.base.adapter.BaseViewHolder(binding.root), BinderController {

    /**
     * This collection is new for each holder, so binders never leak between rows.
     */
    override val binderCollection: BinderCollection = BinderCollection()

    val context: Context
        get() = itemView.context
}
