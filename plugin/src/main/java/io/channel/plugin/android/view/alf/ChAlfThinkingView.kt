/*
 * A view that shows how long a thinking step took and passes clicks on its whole root to a
 * callback the caller supplies. setAlfThinking formats a millisecond duration through the
 * companion formatter and puts the text into the bound duration field. The formatter picks one of
 * three string resources: seconds only, whole minutes, or minutes and seconds.
 */
package io.channel.plugin.android.view.alf

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dordavel.channel.plugin.android.databinding.ChViewAlfThinkingBinding
import com.dordavel.channel.plugin.android.util.ResUtils
import io.channel.plugin.android.base.view.BaseView
import kotlin.math.ceil

internal class ChAlfThinkingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseView<ChViewAlfThinkingBinding>(context, attrs, defStyleAttr) {

    companion object {
        fun resolveAlfThinkingDurationString(context: Context, duration: Long, ): String {
            // Rounds up, so any part of a second counts: 1500 ms gives 2, and 0 ms gives 0, which
            // uses the seconds-only form.
            val totalSeconds = ceil(duration / 1000f).toInt()
            return when {
                // Under a minute: 45 seconds fills the seconds string with 45.
                totalSeconds / 60 == 0 -> ResUtils.getString(context, "front_alf.userchat.agentic_search.think_duration.s")
                    .format(totalSeconds % 60)
                // Exact minutes: 120 seconds fills the minutes string with 2, while 125 seconds
                // falls through to the else branch with 2 and 5.
                totalSeconds % 60 == 0 -> ResUtils.getString(context, "front_alf.userchat.agentic_search.think_duration.m")
                    .format(totalSeconds / 60)
                else -> ResUtils.getString(context, "front_alf.userchat.agentic_search.think_duration.m_s")
                    .format(totalSeconds / 60, totalSeconds % 60)
            }
        }
    }

    override fun initBinding(): ChViewAlfThinkingBinding {
        // Attaches the inflated layout to this view, so binding.root sits inside it.
        return ChViewAlfThinkingBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setupClickListener(onClickAlfThinking: () -> Unit) = with(binding) {
        root.setOnClickListener {
            onClickAlfThinking()
        }
    }

    fun setAlfThinking(agenticSearchDuration: Long) = with(binding) {
        chTextAlfThinkingDuration.text =
            resolveAlfThinkingDurationString(context, agenticSearchDuration)
    }
}
