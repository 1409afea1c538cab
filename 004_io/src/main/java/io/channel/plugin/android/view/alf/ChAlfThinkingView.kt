/*
 * Shows a duration, given in milliseconds, as a localized minutes-and-seconds label, and passes
 * taps on the whole view to a callback from the caller; the formatter sits in the companion so it
 * can be used without a view.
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
    defStyleAttr: Int = 0
): BaseView<ChViewAlfThinkingBinding>(context, attrs, defStyleAttr) {

    override fun initBinding(): ChViewAlfThinkingBinding {
        return ChViewAlfThinkingBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setAlfThinking(agenticSearchDuration: Long) {
        binding.chTextAlfThinkingDuration.text = resolveAlfThinkingDurationString(context, agenticSearchDuration)
    }

    fun setupClickListener(onClickAlfThinking: () -> Unit) {
        binding.root.setOnClickListener {
            onClickAlfThinking()
        }
    }

    companion object {
        fun resolveAlfThinkingDurationString(context: Context, duration: Long): String {
            // Milliseconds are divided by 1000 and rounded up, so 1500 becomes 2 seconds and 1
            // becomes 1; only 0 stays 0.
            val totalSecond = duration.toFloat().div(1000).let { ceil(it).toInt() }
            val minute = totalSecond.div(60)
            val second = totalSecond.rem(60)
            return when {
                // Below one minute only seconds are shown, including 0 seconds for a zero
                // duration.
                minute == 0 -> {
                    ResUtils.getString(context, "front_alf.userchat.agentic_search.think_duration.s").format(second)
                }
                // Whole minutes drop the seconds, so 120000 ms gives 2 with the minute-only
                // string.
                second == 0 -> {
                    ResUtils.getString(context, "front_alf.userchat.agentic_search.think_duration.m").format(minute)
                }
                else -> {
                    // Otherwise both parts are passed, e.g. 125000 ms gives minute 2 and second 5.
                    ResUtils.getString(context, "front_alf.userchat.agentic_search.think_duration.m_s").format(minute, second)
                }
            }
        }
    }

}
