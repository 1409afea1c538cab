/*
 * Shows a link button's text inside a content layout colored from a LinkButtonColor, and can start
 * that layout's border animation.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dordavel.channel.plugin.android.databinding.ChLayoutMessageLinkButtonViewBinding
import com.dordavel.channel.plugin.android.enumerate.LinkButtonColor
import io.channel.plugin.android.view.base.ChFrameLayout

internal class MessageLinkButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChFrameLayout(context, attrs, defStyleAttr) {

    private val binding = ChLayoutMessageLinkButtonViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        // Clips the children to this view's outline.
        clipToOutline = true
    }

    fun setText(text: String) {
        binding.chTextMessageLinkButton.setText(text)
    }

    fun setMessageButtonColor(linkButtonColor: LinkButtonColor) {
        binding.chTextMessageLinkButton.setTextColor(linkButtonColor.textColorSpec)
        // The background takes a themed state list built from the popup background resource.
        binding.chLayoutMessageLinkButtonContent.setBackgroundColorStateList(
            getThemedStateColorList(
                linkButtonColor.popupBackgroundRes
            )
        )
        // The gradient uses the text color at alpha ratio 0.8, then 0.4, each resolved through
        // getThemedColor.
        binding.chLayoutMessageLinkButtonContent.setGradientColors(
            intArrayOf(
                getThemedColor(linkButtonColor.textColorSpec.copy(alphaRatio = 0.8)),
                getThemedColor(linkButtonColor.textColorSpec.copy(alphaRatio = 0.4))
            )
        )
    }

    fun startLinkButtonBorderAnimation() {
        binding.chLayoutMessageLinkButtonContent.startAnimation()
    }
}
