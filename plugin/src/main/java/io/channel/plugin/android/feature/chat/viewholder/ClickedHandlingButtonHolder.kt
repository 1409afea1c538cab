/*
 * Renders the button a user picked from a handling-button prompt as a user-style bubble, with an
 * optional head view. On first display the bubble rises into place while a copy of the former
 * choices fades out and slides down. The item's animated flag, set through markAnimated, limits
 * this animation to one run per item, so a later rebind shows only the bubble with the selector
 * hidden. An item without a requestId shows neither bubble nor selector.
 */
package io.channel.plugin.android.feature.chat.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator

import com.dordavel.channel.plugin.android.activity.chat.model.ClickedHandlingButtonItem
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRenderOptions
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.HandlingButtonView
import com.dordavel.channel.plugin.android.base.adapter.BaseViewHolder
import com.dordavel.channel.plugin.android.databinding.ChPluginItemClickedHandlingButtonBinding
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.layout.ChEndFlowLayout

import io.channel.plugin.android.util.MessageParserUtils

internal class ClickedHandlingButtonHolder private constructor(
    private val binding: ChPluginItemClickedHandlingButtonBinding
) : BaseViewHolder(binding.root) {
    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup) = ClickedHandlingButtonHolder(
            ChPluginItemClickedHandlingButtonBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }

    /**
     * Cubic Bezier easing with control points (0.3, 0) and (0, 1), shared by the bubble and
     * selector animations.
     */
    private val interpolator = PathInterpolator(0.3f, 0f, 0f, 1f)

    fun bind(
        item: ClickedHandlingButtonItem,
        messageRenderOptions: MessageRenderOptions,
    ) {
        // The head appears only when there is a requestId and no user message directly before it.
        if (item.requestId != null && !messageRenderOptions.hasPrevUserMessage()) {
            binding.chViewHead.visibility = View.VISIBLE
        } else {
            binding.chViewHead.visibility = View.GONE
        }

        // An animated item keeps its selector collapsed, as its fade left it.
        if (item.requestId != null && !item.animated) {
            binding.chLayoutHandlingButtonSelector.visibility = View.VISIBLE
        } else {
            binding.chLayoutHandlingButtonSelector.visibility = View.GONE
        }

        if (item.requestId != null) {
            binding.chTextClickedHandlingButton.visibility = View.VISIBLE
            binding.chTextClickedHandlingButton.apply {
                setBubbleStyle(messageRenderOptions)
                setText(MessageParserUtils.parseText(item.buttonName))

                if (!item.animated) {
                    // The item is marked before the animation starts, so a rebind during the 400
                    // ms run takes the static branch instead of restarting it.
                    item.markAnimated()
                    // The bubble starts 10dp low and fully transparent, then reaches its resting
                    // spot over 400 ms.
                    val dy = Utils.dpToPx(10f)
                    translationY = dy
                    alpha = 0f
                    animate()
                        .alpha(1f)
                        .translationY(0f)
                        .setDuration(400)
                        .setInterpolator(interpolator)
                        .start()

                    // Removes views left by an earlier binding of this recycled holder before the
                    // choices are rebuilt.
                    binding.chLayoutHandlingButtonSelector.removeAllViews()

                    binding.chLayoutHandlingButtonSelector.visibility = View.VISIBLE
                    binding.chLayoutHandlingButtonSelector.apply {
                        val layout = this as ChEndFlowLayout

                        // These buttons get an empty click handler, since this copy only exists to
                        // fade out. A null buttons list leaves the layout empty.
                        item.buttons?.forEach { button ->
                            layout.addView(HandlingButtonView(binding.root.context, button.name) {})
                        }

                        // Example: after a user message the selector starts 24dp down and drifts
                        // to 34dp (24 + 10) while fading; otherwise it goes from 0 to 10dp.
                        val prevTop = if (messageRenderOptions.hasPrevUserMessage()) Utils.dpToPx(24f) else 0f
                        translationY = prevTop
                        alpha = 1f
                        animate()
                            .alpha(0f)
                            .setDuration(400)
                            .setInterpolator(interpolator)
                            .translationY(prevTop + dy)
                            .withEndAction {
                                // Once faded, the temporary buttons are dropped and the layout
                                // collapsed, which matches the GONE state a rebind sets for an
                                // animated item.
                                removeAllViews()
                                visibility = View.GONE
                            }
                            .start()
                    }
                }
            }
        } else {
            binding.chTextClickedHandlingButton.visibility = View.GONE
        }
    }
}
