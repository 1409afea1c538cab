/*
 * Renders the chat date indicator as a blurred pill over the activity's content and controls when
 * it appears. show makes it opaque and turns blur auto-update on. hideAfterDelay holds it, fades
 * it out, then hides it and turns auto-update off, so the blur does not redraw while nothing is
 * visible. setDate formats the timestamp in the stored language, falling back to English, with a
 * translated label for today.
 */
package io.channel.plugin.android.feature.chat.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dordavel.channel.plugin.android.databinding.ChViewChatDateIndicatorBinding
import com.dordavel.channel.plugin.android.open.option.Language
import com.dordavel.channel.plugin.android.util.ResUtils

import io.channel.libs.blurview.RenderScriptBlur
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.DateFormatStrategy
import io.channel.plugin.android.util.TimeUtils

/**
 * 블러 배경과 날짜 텍스트를 감싸는 커스텀 뷰.
 * [BlurView]로 백그라운드 콘텐츠를 블러 처리.
 */
internal class ChatDateIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewChatDateIndicatorBinding>(context, attrs, defStyleAttr) {

    /**
     * Starts hidden, and needs an Activity context because the blur source is that activity's
     * content root.
     */
    init {
        visibility = View.GONE
        // 액티비티의 콘텐츠 트리를 블러 소스로 연결
        val rootView = (context as Activity).findViewById<ViewGroup>(android.R.id.content)
        binding.chLayoutChatDateIndicatorBackground
            .setupWith(rootView)
            .setBlurAlgorithm(RenderScriptBlur(context))
            .setBlurRadius(BLUR_RADIUS)
            .setBlurAutoUpdate(false)
            .setHasFixedTransformationMatrix(false)
    }

    override fun initBinding(): ChViewChatDateIndicatorBinding =
        ChViewChatDateIndicatorBinding.inflate(LayoutInflater.from(context), this, true)

    fun setDate(timestamp: Long) {
        val language = SettingsStore.get().language.get()
        binding.chTextChatDateIndicator.text = TimeUtils.formatDate(
            context = context,
            timestamp = timestamp,
            language = language ?: Language.ENGLISH,
            dateFormatStrategy = DateFormatStrategy.FULL,
            onToday = {
                ResUtils.getString(context, language, KEY_TODAY)
            }
        )
    }

    fun show() {
        // Cancelling any pending fade means a drag resuming during the 1500 ms hold or 200 ms fade
        // snaps back to full opacity, and the old end action never hides it.
        animate().cancel()
        alpha = 1f
        visibility = View.VISIBLE
        binding.chLayoutChatDateIndicatorBackground.setBlurAutoUpdate(true)
    }

    fun hideAfterDelay() {
        // Does nothing when already hidden, so an IDLE with no indicator showing starts no
        // animation.
        if (visibility != View.VISIBLE) return
        animate().cancel()
        animate()
            .alpha(0f)
            .setStartDelay(HOLD_DURATION)
            .setDuration(FADE_OUT_DURATION)
            .withEndAction { hideImmediately() }
            .start()
    }

    /**
     * Stops the animation and blur updates on detach, so no end action or blur redraw runs
     * afterwards.
     */
    override fun onDetachedFromWindow() {
        animate().cancel()
        hideImmediately()
        super.onDetachedFromWindow()
    }

    private fun hideImmediately() {
        visibility = View.GONE
        binding.chLayoutChatDateIndicatorBackground.setBlurAutoUpdate(false)
    }

    private companion object {
        const val BLUR_RADIUS = 8f
        const val HOLD_DURATION = 1500L
        const val FADE_OUT_DURATION = 200L
        const val KEY_TODAY = "ch.day_divider.today"
    }
}
