/*
 * Renders the chat header from two separately pushed inputs. setState switches between the single
 * avatar and a fixed pair of avatars by how many profiles arrive. setOperationTime fills the line
 * under the title only while the channel is away. The pair of avatar views is built once with the
 * view and reused for every state, so later calls add no views.
 */
package io.channel.plugin.android.feature.chat.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isVisible

import com.dordavel.channel.plugin.android.databinding.ChViewChatTitleBinding
import com.dordavel.channel.plugin.android.open.option.Language
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.model.entity.ProfileEntity
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.TimeUtils

/**
 * The chat screen's title: who answers the chat (one avatar, or two overlapping ones for the
 * operators) beside its title, and under it when the channel is back while it is not operating.
 */
internal class ChatTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BaseView<ChViewChatTitleBinding>(context, attrs) {

    /**
     * The profiles the chat header shows (the assignee, the first operators, or the channel) and
     * the title under which they answer.
     */
    data class State(val profiles: List<ProfileEntity?>, val title: String?)

    /**
     * Whether the channel is operating now, and when it next operates.
     */
    data class OperationTime(val inOperation: Boolean, val nextOperatingAt: Long?)

    /**
     * Built once: the first avatar is pinned top-start and the second bottom-end of the double
     * layout, each 24dp square. Only two exist, so a third profile has nowhere to show.
     */
    private val doubleAvatars = List(2) { index ->
        AvatarLayout(context).also {
            val size = Utils.dpToPx(context, 24f).toInt()
            binding.chLayoutChatTitleDoubleAvatar.addView(
                it,
                FrameLayout.LayoutParams(size, size, if (index == 0) Gravity.START or Gravity.TOP else Gravity.END or Gravity.BOTTOM)
            )
        }
    }

    override fun initBinding() = ChViewChatTitleBinding.inflate(LayoutInflater.from(context), this, true)

    fun setState(state: State) {
        binding.chTextChatTitleTitle.text = state.title
        binding.chAvatarChatTitleSingleAvatar.isVisible = state.profiles.size < 2
        binding.chLayoutChatTitleDoubleAvatar.isVisible = state.profiles.size >= 2
        // Zero or one profile goes to the single avatar; firstOrNull passes null for an empty
        // list. Two or more fill the pair from the first two entries, so three profiles show only
        // the first two.
        if (state.profiles.size < 2) {
            binding.chAvatarChatTitleSingleAvatar.set(state.profiles.firstOrNull())
        } else {
            doubleAvatars.forEachIndexed { index, avatar -> avatar.set(state.profiles[index]) }
        }
    }

    fun setOperationTime(operationTime: OperationTime) {
        // The text stays null when the channel is operating or no next time is known. When the
        // channel is away and a time is set, the time is formatted in the stored language (English
        // if none) and in the device's 12/24-hour style.
        val text = operationTime.nextOperatingAt
            ?.takeUnless { operationTime.inOperation }
            ?.let {
                TimeUtils.formatOperationTime(context, (SettingsStore.get().language.get() ?: Language.ENGLISH), DateFormat.is24HourFormat(context), it)
            }
        binding.chTextChatTitleOperationTime.text = text
        // Hiding the view on null or empty text keeps an operating channel from showing a blank
        // line.
        binding.chTextChatTitleOperationTime.isVisible = !text.isNullOrEmpty()
    }
}
