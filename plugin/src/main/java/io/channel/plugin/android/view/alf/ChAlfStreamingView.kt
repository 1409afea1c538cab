/*
 * Compact clickable row that shows the state of a streaming thread. setAlfThreadInfo stores the
 * data and refreshes the title, body, icon and chevron, using localized fallback strings when the
 * data has none. A rotation runs on the icon only when AlfThreadInfo asks for spinning, and a
 * value animator sweeps a gradient shader across the title on every frame. Both animations are
 * stopped when the view leaves the window.
 */
package io.channel.plugin.android.view.alf

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.core.content.ContextCompat

import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.databinding.ChViewAlfStreamingBinding
import com.dordavel.channel.plugin.android.util.ResUtils

import io.channel.plugin.android.base.view.BaseView

/**
 * ALF 메시지 스트리밍 상태를 표시하는 컴팩트 뷰 (UI only)
 * 
 * 1. 회전하는 아이콘
 * 2. 그라디언트 shimmer가 적용된 텍스트
 * 3. 클릭 리스너 지원
 * 
 * 데이터는 AlfThreadInfo 객체를 통해 제공되며, 클래스는 UI 업데이트에만 집중합니다.
 */
class ChAlfStreamingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewAlfStreamingBinding>(context, attrs, defStyleAttr) {

    private var alfThreadInfo: AlfThreadInfo? = null

    /**
     * Turns the icon about its own centre, one full turn every 1.2 s, repeating until
     * clearAnimation is called.
     */
    private val rotateAnimation = RotateAnimation(
        0f, 360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        duration = 1200L
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
    }

    /**
     * Sweeps progress from -1 to 1 each second, and each frame rebuilds the title shader from the
     * current value.
     */
    private val shimmerAnimator: ValueAnimator? = ValueAnimator.ofFloat(-1f, 1f).apply {
        duration = 1000L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { animator ->
            updateTextShimmer(animator.animatedValue as Float)
        }
    }

    override fun initBinding(): ChViewAlfStreamingBinding {
        return ChViewAlfStreamingBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * The listener fires only while the root is enabled, which updateUI allows only when the
     * thread has at least two messages.
     */
    fun setupClickListener(onClickAlfStreaming: () -> Unit) {
        binding.root.setOnClickListener {
            onClickAlfStreaming()
        }
    }

    /**
     * AlfThreadInfo 객체를 통해 모든 데이터를 설정하는 메서드
     * @param alfThreadInfo 계산된 ALF 스레드 정보
     */
    fun setAlfThreadInfo(alfThreadInfo: AlfThreadInfo?) {
        this.alfThreadInfo = alfThreadInfo
        updateUI()
    }
    private fun updateUI() {
        // A null value falls back to an empty instance, which leaves the row unclickable, shows
        // both fallback texts and spins the default icon.
        val info = alfThreadInfo ?: AlfThreadInfo(mapOf(), mapOf())
        
        // 클릭 가능 여부 설정 (messageMap.size가 2 미만이면 클릭 불가, 2 이상이면 클릭 가능)
        val isClickable = info.messageMap.size >= 2
        // The count covers every entry of messageMap, including the root and non-thread messages,
        // not only the sorted thread messages.
        binding.root.isEnabled = isClickable
        binding.root.isClickable = isClickable
        binding.chIconAlfStreamingChevron.visibility = if (isClickable) View.VISIBLE else View.GONE
        
        // 텍스트
        val titleText = info.getLastTitle() ?: getDefaultTitle()
        binding.chTextAlfStreamingTitle.text = titleText

        // 본문 텍스트
        // A last message with no plain text and no deltas yet shows the default body too.
        val lastBody = info.getLastPlainText()?.ifEmpty { null } ?: getDefaultBodyText()
        binding.chTextAlfStreamingBody.text = lastBody

        // 아이콘 변경 (아이콘명에 따라)
        val iconRes = info.lastIcon()
        binding.chIconAlfStreaming.setImageDrawable(
            ContextCompat.getDrawable(context, iconRes)
        )

        // 애니메이션 - shouldSpin 여부에 따라
        updateIconAnimation(info.shouldSpin())
        startShimmerAnimation()
    }



    private fun updateIconAnimation(shouldSpin: Boolean) {
        // Clearing first stops a spin that is no longer wanted and restarts a wanted one from zero
        // degrees.
        binding.chIconAlfStreaming.clearAnimation()
        if (shouldSpin) {
            binding.chIconAlfStreaming.startAnimation(rotateAnimation)
        }
    }

    
    private fun startShimmerAnimation() {
        shimmerAnimator?.start()
    }
    
    private fun updateTextShimmer(progress: Float) {
        val width = binding.chTextAlfStreamingTitle.width.toFloat()
        // Width is zero before layout, so frames before the first measure leave the paint
        // untouched.
        if (width <= 0) return
        
        val shaderColors = intArrayOf(
            ResUtils.getThemedColor(context, R.color.ch_txt_black_darkest),
            ResUtils.getThemedColor(context, R.color.ch_txt_black_dark),
            ResUtils.getThemedColor(context, R.color.ch_txt_black_darkest)
        )
        
        val positions = floatArrayOf(0f, 0.5f, 1f)
        
        // The light band spans 60% of the width around progress × width. For width 200: progress
        // -1 gives -260 to -140, 0 gives -60 to 60, and 1 gives 140 to 260. CLAMP keeps the
        // darkest colour outside the band.
        val startX = progress * width - width * 0.3f
        val endX = progress * width + width * 0.3f
        
        val shader = LinearGradient(
            startX, 0f, endX, 0f,
            shaderColors, positions,
            Shader.TileMode.CLAMP
        )
        // The shader is set on the title's paint directly, so invalidate is needed to redraw with
        // the new gradient.
        binding.chTextAlfStreamingTitle.paint.shader = shader
        binding.chTextAlfStreamingTitle.invalidate()
    }

    
    private fun getDefaultTitle(): String {
        return ResUtils.getString(context, "front_alf.userchat.agentic_search.step.fallback_title")
    }

    private fun getDefaultBodyText(): String {
        return ResUtils.getString(context, "front_alf.userchat.agentic_search.step.fallback_text")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.chIconAlfStreaming.clearAnimation()
        // Cancelling stops the per-frame callback, which would otherwise keep touching the binding
        // after detach.
        shimmerAnimator?.cancel()
    }
}
