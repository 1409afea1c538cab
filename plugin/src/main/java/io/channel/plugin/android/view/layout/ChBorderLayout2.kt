/*
 * A frame layout that paints its own rounded background and rounded border around its children
 * instead of using a background drawable. Size and colours come from XML attributes or from
 * setters. Each setter that changes a paint input refreshes both paints through updatePaints and
 * then invalidates. dispatchDraw draws the background, then the children, then the border. A
 * ColorStateList, when set, replaces the plain background colour and is resolved again on every
 * drawable state change.
 */
package io.channel.plugin.android.view.layout

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.model.color.ColorSpec
import io.channel.plugin.android.view.base.ChFrameLayout
import kotlin.math.max

internal open class ChBorderLayout2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChFrameLayout(context, attrs, defStyleAttr) {

    /**
     * The corner radius in pixels is read directly at draw time, so changing it needs no paint
     * refresh.
     */
    private var borderRadius = 0f
    private var borderWidth = 0f
    private var borderColor: ColorSpec = ColorSpec.TRANSPARENT
    private var backColor: ColorSpec = ColorSpec.TRANSPARENT
    /**
     * When non-null, this overrides backColor for the background paint; setBackColor clears it.
     */
    private var backColorStateList: ColorStateList? = null

    /**
     * Reused for every background draw and reset before each use.
     */
    private val path = Path()
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    init {
        // Clears the will-not-draw flag that ViewGroups set by default, and makes the framework
        // background transparent so only the paints below fill the view.
        setWillNotDraw(false)
        super.setBackgroundColor(Color.TRANSPARENT)

        // Without XML attributes every field keeps its zero or transparent default; updatePaints
        // below still applies them.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.ChBorderLayout2,
                0,
                0
            )
            try {
                borderRadius = typedArray.getDimension(
                    R.styleable.ChBorderLayout2_ch_bl2_borderRadius,
                    borderRadius
                )
                borderWidth = typedArray.getDimension(
                    R.styleable.ChBorderLayout2_ch_bl2_borderWidth,
                    borderWidth
                )
                borderColor = getThemedColor(
                    attrs,
                    R.styleable.ChBorderLayout2,
                    R.styleable.ChBorderLayout2_ch_bl2_borderColor,
                    borderColor
                )
                backColor = getThemedColor(
                    attrs,
                    R.styleable.ChBorderLayout2,
                    R.styleable.ChBorderLayout2_ch_bl2_backColor,
                    backColor
                )
            } finally {
                // Recycling in finally releases the TypedArray even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        }

        updatePaints()
    }

    fun setBorderRadius(radius: Float) {
        if (borderRadius != radius) {
            borderRadius = radius
            invalidate()
        }
    }

    fun setBorderWidth(width: Float) {
        if (borderWidth != width) {
            borderWidth = width
            updatePaints()
            invalidate()
        }
    }

    fun setBorderColor(colorSpec: ColorSpec) {
        if (borderColor != colorSpec) {
            borderColor = colorSpec
            updatePaints()
            invalidate()
        }
    }

    fun setBackColor(colorSpec: ColorSpec) {
        if (backColor != colorSpec) {
            backColor = colorSpec
            backColorStateList = null
            updatePaints()
            invalidate()
        }
    }

    fun setBackColorStateList(colorStateList: ColorStateList?) {
        if (backColorStateList != colorStateList) {
            backColorStateList = colorStateList
            updatePaints()
            invalidate()
        }
    }

    /**
     * Copies the fields into the two paints. The draw methods read colour and stroke only from the
     * paints, so this must run after any change to the width, the colours or the state list.
     */
    private fun updatePaints() {
        borderPaint.strokeWidth = borderWidth
        borderPaint.color = getThemedColor(borderColor)

        val tintList = backColorStateList
        val newColor = if (tintList != null) {
            // The colour is resolved for the current drawable state, falling back to the list's
            // default when no state matches.
            tintList.getColorForState(drawableState, tintList.defaultColor)
        } else {
            getThemedColor(backColor)
        }
        backgroundPaint.color = newColor
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Only the state list depends on state, so a plain backColor needs no refresh here.
        if (backColorStateList != null) {
            updatePaints()
            invalidate()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The background is drawn first so children cover it, and the border last so it stays
        // above the children.
        drawBackground(canvas)
        super.dispatchDraw(canvas)
        drawBorder(canvas)
    }

    private fun drawBackground(canvas: Canvas) {
        val width = width.toFloat()
        val height = height.toFloat()

        if (width <= 0f || height <= 0f) return

        // Clip to the rounded rect so the background and children stay inside the corners
        if (backgroundPaint.color != Color.TRANSPARENT) {
            // When the background is transparent no clip is set, so children may then draw past
            // the rounded corners.
            path.reset()
            path.addRoundRect(
                0f,
                0f,
                width,
                height,
                borderRadius,
                borderRadius,
                Path.Direction.CW
            )
            path.close()
            canvas.clipPath(path)
            // drawPaint fills the whole canvas, and the clip limits it to the rounded rect.
            canvas.drawPaint(backgroundPaint)
        }
    }

    private fun drawBorder(canvas: Canvas) {
        val width = width.toFloat()
        val height = height.toFloat()

        if (width <= 0f || height <= 0f) return

        // A zero width or a transparent colour draws no border.
        if (borderWidth > 0f && borderPaint.color != Color.TRANSPARENT) {
            val halfBorderWidth = (borderWidth / 2)
            // The stroke is centred on the rect edge, so insetting by half its width keeps it
            // inside the view. For example, a view 100 wide with borderWidth 4 and radius 10 gives
            // a rect from 2 to 98 with radius 8, and any radius below 2 clamps to 0.
            val borderRadius = max(0f, borderRadius - halfBorderWidth)
            canvas.drawRoundRect(
                halfBorderWidth,
                halfBorderWidth,
                width - halfBorderWidth,
                height - halfBorderWidth,
                borderRadius, borderRadius,
                borderPaint
            )
        }
    }
}
