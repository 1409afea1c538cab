/*
 * Builds a fixed ALF chat title: it inflates the title layout into itself, then in init shows the
 * single avatar with the ALF icon, the AI image, the title text and a translated operating-status
 * line, while hiding the double avatar.
 */
package io.channel.plugin.android.feature.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChViewChatTitleBinding
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.model.text.TextSpec

internal class AlfChatTitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseView<ChViewChatTitleBinding>(context, attrs, defStyleAttr) {
    /**
     * Passing true attaches the inflated layout directly to this view.
     */
    override fun initBinding() = ChViewChatTitleBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    init {
        // Lets child views draw outside this view's bounds.
        clipChildren = false

        binding.chLayoutChatTitleAvatar.isVisible = true
        binding.chLayoutChatTitleDoubleAvatar.isVisible = false

        binding.chTextChatTitleTitle.text = "ALF"

        binding.chImageChatTitleAi.isVisible = true

        binding.chAvatarChatTitleSingleAvatar.apply {
            isVisible = true
            set(R.drawable.ch_icon_alf)
        }

        binding.chTextChatTitleOperationTime.apply {
            isVisible = true
            // The text comes from a translation key, not a literal string.
            setTextSpec(TextSpec.Translate("ch.alf.now_operating"))
        }
    }
}
