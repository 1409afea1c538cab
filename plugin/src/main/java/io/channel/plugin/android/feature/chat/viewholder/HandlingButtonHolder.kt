/*
 * Shows the row of handling buttons for a message and forwards a tap to an optional listener,
 * passing the button's id and name. Each bind clears and rebuilds the flow layout, so a recycled
 * holder never keeps buttons from an earlier item, and an empty list hides the row.
 */
package io.channel.plugin.android.feature.chat.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnHandlingButtonActionListener
import com.dordavel.channel.plugin.android.activity.chat.model.HandlingButtonItem
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.HandlingButtonView
import com.dordavel.channel.plugin.android.base.adapter.BaseViewHolder
import com.dordavel.channel.plugin.android.databinding.ChPluginItemMessageHandlingButtonBinding
import com.dordavel.channel.plugin.android.view.layout.ChEndFlowLayout

internal class HandlingButtonHolder private constructor(
    private val binding: ChPluginItemMessageHandlingButtonBinding,
    private val listener: OnHandlingButtonActionListener?
) : BaseViewHolder(binding.root) {
    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup, listener: OnHandlingButtonActionListener?) = HandlingButtonHolder(
            ChPluginItemMessageHandlingButtonBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),
            listener
        )
    }

    fun bind(
        item: HandlingButtonItem,
    ) {
        // Both branches clear the layout first. The empty case also collapses it and returns
        // early.
        if (item.buttons.isEmpty()) {
            binding.chLayoutHandlingButtonSelector.removeAllViews()
            binding.chLayoutHandlingButtonSelector.visibility = View.GONE
            return
        } else {
            binding.chLayoutHandlingButtonSelector.removeAllViews()
            binding.chLayoutHandlingButtonSelector.visibility = View.VISIBLE
            binding.chLayoutHandlingButtonSelector.apply {
                item.buttons.forEach { button ->
                    val view = this as ChEndFlowLayout
                    view.addView(HandlingButtonView(binding.root.context, button.name) {
                        // Taps are dropped while the layout reports transient state, such as
                        // during a running animation.
                        if (view.hasTransientState()) return@HandlingButtonView

                        onButtonClicked(button.id, button.name)
                    })
                }
            }
        }
    }

    private fun onButtonClicked(buttonId: String, buttonName: String) {
        // With a null listener a tap does nothing. No local state changes either way, so the
        // buttons stay until the next bind.
        listener?.onHandlingButtonClick(buttonId, buttonName)
    }
}
