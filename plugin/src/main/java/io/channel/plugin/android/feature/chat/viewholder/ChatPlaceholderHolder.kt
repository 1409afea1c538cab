/*
 * Shows a chat placeholder row whose description banner follows the channel. newInstance inflates
 * the layout, and bind hands bindChannel a handler, tagged BIND_CHANNEL, that hides the banner or
 * fills it in. onRecycled drops those bindings.
 */
package io.channel.plugin.android.feature.chat.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dordavel.channel.plugin.android.bind.BindAction
import com.dordavel.channel.plugin.android.databinding.ChHolderItemChatPlaceholderBinding

import io.channel.plugin.android.base.view.BaseViewHolder
import io.channel.plugin.android.feature.chat.view.ExpandableTextBannerView
import io.channel.plugin.android.selector.bindChannel

internal class ChatPlaceholderHolder(
    binding: ChHolderItemChatPlaceholderBinding
) : BaseViewHolder<ChHolderItemChatPlaceholderBinding>(binding) {

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup): ChatPlaceholderHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Passing false leaves attaching the view to the RecyclerView; true would add it to
            // parent at once.
            val binding = ChHolderItemChatPlaceholderBinding.inflate(inflater, parent, false)
            return ChatPlaceholderHolder(binding)
        }
    }

    fun bind() {
        bindChannel { channel ->
            binding.chViewChatPlaceholderDescription.apply {
                // A null channel also counts as blank, so a missing channel or a description such
                // as "  " collapses the banner.
                if (channel?.description.isNullOrBlank()) {
                    visibility = View.GONE
                } else {
                    // The cast requires the layout to declare this view as
                    // ExpandableTextBannerView. The ?: "" only satisfies the non-null parameter,
                    // because null was ruled out above.
                    visibility = View.VISIBLE
                    (this as ExpandableTextBannerView).setDescription(channel?.description ?: "")
                }
            }
        }.bind(this, BindAction.BIND_CHANNEL)
    }

    override fun onRecycled() {
        // Undoes what bind registered, so the recycled holder can serve another position.
        this.unbindAll()
    }
}
