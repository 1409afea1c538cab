package io.channel.plugin.android.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator

import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.util.Utils

import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.view.base.ChFrameLayout

import kotlin.jvm.JvmOverloads

/**
 * Custom layout that draws an animated gradient border around its content.
 * The border width is 2dp and border radius is 10dp by default.
 */
class AnimatedGradientBorderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChFrameLayout(context, attrs, defStyleAttr) {

    // Paint for drawing the border
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    // Paint for drawing the background fill
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    // Border width in pixels (default: 2dp)
    private var borderWidth: Float = Utils.dpToPx(2f)

    // Corner radius in pixels (default: 10dp)
    private var cornerRadius: Float = Utils.dpToPx(10f)

    // Gradient colors
    private var gradientColors: IntArray = intArrayOf(
        getThemedColor(
            ColorSpec.Semantic(R.color.ch_bgtxt_purple_normal)
                .copy(R.color.ch_bgtxt_purple_normal, 0.8)
        ),
        getThemedColor(
            ColorSpec.Semantic(R.color.ch_bgtxt_purple_normal)
                .copy(R.color.ch_bgtxt_purple_normal, 0.4)
        )
    )

    // Background fill color (default: themed white)
    private var backgroundColor: Int = getThemedColor(
        ColorSpec.Semantic(R.color.ch_bg_white_normal)
    )

    // Matrix for rotating the gradient
    private val gradientMatrix = Matrix()

    // Current rotation angle
    private var rotationAngle = 0f

    // ValueAnimator for rotation
    private val rotationAnimator = ValueAnimator().apply {
        // Makes one full turn every 1.5 s and repeats until cancelled.
        setFloatValues(0f, 360f)
        duration = 1500
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener { animation ->
            rotationAngle = animation.animatedValue as Float
            updateGradientRotation()
            invalidate()
        }
    }

    // ValueAnimator for fade in effect
    private val fadeInAnimator = ValueAnimator().apply {
        setIntValues(0, 255)
        duration = 500
        interpolator = LinearInterpolator()
        addUpdateListener { animation ->
            borderPaint.alpha = animation.animatedValue as Int
            invalidate()
        }
    }

    // ValueAnimator for fade out effect
    private val fadeOutAnimator = ValueAnimator().apply {
        setIntValues(255, 0)
        // Fade-in ends at 0.5 s, so the border is fully visible until 2.8 s and gone at 3.3 s.
        startDelay = 2800L
        duration = 500
        interpolator = LinearInterpolator()
        addUpdateListener { animation ->
            borderPaint.alpha = animation.animatedValue as Int
            invalidate()
        }
    }

    // Animation state
    private var isAnimating = false

    // Saved ColorStateList for re-applying on state changes (e.g., touch)
    private var savedColorStateList: ColorStateList? = null

    init {
        // ViewGroups skip onDraw by default. Without this call the fill and border are never
        // drawn.
        setWillNotDraw(false)
        // The border stays hidden until the fade-in raises its alpha.
        borderPaint.alpha = 0
        borderPaint.strokeWidth = borderWidth
        backgroundPaint.color = backgroundColor
    }

    /**
     * Set custom gradient colors
     */
    fun setGradientColors(colors: IntArray) {
        if (colors.size < 2) {
            throw IllegalArgumentException("At least 2 colors are required for gradient")
        }
        this.gradientColors = colors
        // Does nothing before layout. onSizeChanged rebuilds the gradient once the size is known.
        updateGradient()
        invalidate()
    }

    /**
     * Set border width in pixels
     */
    fun setBorderWidth(width: Float) {
        this.borderWidth = width
        borderPaint.strokeWidth = width
        invalidate()
    }

    /**
     * Set corner radius in pixels
     */
    fun setCornerRadius(radius: Float) {
        this.cornerRadius = radius
        invalidate()
    }

    /**
     * Set background fill color (single color)
     */
    fun setBackgroundFillColor(color: Int) {
        this.backgroundColor = color
        backgroundPaint.color = color
        invalidate()
    }

    /**
     * Set background color from ColorStateList
     * The color is re-applied when the view state changes
     */
    fun setBackgroundColorStateList(colorStateList: ColorStateList?) {
        // A null list keeps the current color and the previously saved list.
        colorStateList?.let {
            savedColorStateList = it
            // Falls back to defaultColor when no state in the list matches the current drawable
            // state.
            val color = it.getColorForState(drawableState, it.defaultColor)
            backgroundColor = color
            backgroundPaint.color = color
            invalidate()
        }
    }

    /**
     * Apply saved ColorStateList when drawable state changes
     * This maintains state-based background colors while keeping the border visible
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Re-resolves the fill color for the new state, such as pressed.
        savedColorStateList?.let { colorStateList ->
            setBackgroundColorStateList(colorStateList)
        }
    }

    /**
     * Start the entire animation sequence (fade in + rotation + fade out)
     */
    fun startAnimation() {
        // Ignores calls while a sequence is running, so animators are not restarted and listeners
        // are not stacked.
        if (isAnimating) return
        isAnimating = true

        // A new listener is added on each start. stopAnimation() removes it, so listeners never
        // pile up across runs.
        fadeOutAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // Ending the fade-out stops the endless rotation and resets state, so the sequence can
            // be started again.
            override fun onAnimationEnd(animation: Animator) {
                stopAnimation()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        // Start rotation animation
        rotationAnimator.start()
        // Start fade in animation
        fadeInAnimator.start()
        // Start fade out animation
        fadeOutAnimator.start()
    }

    /**
     * Stop all animations
     */
    fun stopAnimation() {
        isAnimating = false
        fadeInAnimator.cancel()
        rotationAnimator.cancel()
        fadeOutAnimator.cancel()
        fadeInAnimator.removeAllListeners()
        fadeOutAnimator.removeAllListeners()
        // Puts the next run back at angle 0 with the border hidden.
        rotationAngle = 0f
        borderPaint.alpha = 0
        invalidate()
    }

    /**
     * The gradient's center and length depend on the view size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateGradient()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (width == 0 || height == 0) return

        // Draw background fill if set
        if (backgroundColor != Color.TRANSPARENT) {
            canvas.drawRoundRect(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                cornerRadius,
                cornerRadius,
                backgroundPaint
            )
        }

        // Calculate border rect to keep it fully inside bounds
        val borderOffset = borderWidth / 2f
        canvas.drawRoundRect(
            borderOffset,
            borderOffset,
            width - borderOffset,
            height - borderOffset,
            cornerRadius - borderOffset,
            cornerRadius - borderOffset,
            borderPaint
        )
    }

    /**
     * Stops the animators so they no longer drive frames for a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clean up animations
        fadeInAnimator.cancel()
        rotationAnimator.cancel()
        fadeOutAnimator.cancel()
        fadeInAnimator.removeAllListeners()
        fadeOutAnimator.removeAllListeners()
    }

    private fun updateGradient() {
        if (width == 0 || height == 0) return

        val centerX = width / 2f
        val centerY = height / 2f
        // The gradient spans the longer side, centered. For 300x100 px it runs from x=0 to x=300.
        val radius = maxOf(width, height).toFloat()

        // Gradient colors followed by a transparent end stop
        val extendedColors = IntArray(gradientColors.size + 1)
        val positions = FloatArray(gradientColors.size + 1)

        // Start with the first gradient color
        extendedColors[0] = gradientColors[0]
        positions[0] = 0f

        // Add the remaining gradient colors
        for (i in 1 until gradientColors.size) {
            extendedColors[i] = gradientColors[i]
            // Spreads the colors evenly before the end stop. Two colors give stops 0, 0.5 and 1;
            // three give 0, 1/3, 2/3 and 1.
            positions[i] = i.toFloat() / gradientColors.size
        }

        // End with transparent
        extendedColors[gradientColors.size] = Color.TRANSPARENT
        positions[gradientColors.size] = 1f

        // Horizontal LinearGradient, rotated around the center by the local matrix
        val gradient = LinearGradient(
            centerX - radius / 2,
            centerY,
            centerX + radius / 2,
            centerY,
            extendedColors,
            positions,
            Shader.TileMode.CLAMP
        )

        // A new shader has no local matrix, so the current rotation is applied again.
        borderPaint.shader = gradient
        updateGradientRotation()
    }

    private fun updateGradientRotation() {
        if (width == 0 || height == 0) return

        val centerX = width / 2f
        val centerY = height / 2f

        // Resets first, so the angle is absolute rather than added to the previous frame's
        // rotation.
        gradientMatrix.reset()
        gradientMatrix.postRotate(rotationAngle, centerX, centerY)
        borderPaint.shader?.setLocalMatrix(gradientMatrix)
    }
}
