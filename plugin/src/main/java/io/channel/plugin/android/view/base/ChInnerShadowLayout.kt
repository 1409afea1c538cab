/*
 * Draws an inner shadow behind the children of a frame layout. The shadow fills the band between
 * the view's rounded bounds and a copy shifted by the translate offsets, then strokes a blurred
 * outline of the shifted shape, clipped to its inside. Attributes are read once from XML; paths
 * are rebuilt when the size changes, and the setters refresh the paint or the paths before
 * invalidating.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.dordavel.channel.plugin.android.R
import io.channel.plugin.android.model.color.ColorSpec
import kotlin.jvm.JvmOverloads

class ChInnerShadowLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : ChFrameLayout(context, attrs, defStyleAttr) {

  private var shadowBlur: Float = 0f
  /**
   * Used when no shadow color attribute is given.
   */
  private var shadowColor: ColorSpec = ColorSpec.Argb(Color.parseColor("#40000000"))
  private var shadowRadius: Float = 0f
  private var shadowTranslateX: Float = 0f
  private var shadowTranslateY: Float = 0f

  private val innerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.FILL
  }
  private val blurPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
  }

  private val innerPath = Path()
  private val clipPath = Path()
  private val shadowPath = Path()

  init {
    setWillNotDraw(false)
    attrs?.let {
      val typedArray = context.obtainStyledAttributes(it, R.styleable.ChInnerShadowLayout)
      try {
        // Dimensions are in pixels and default to 0 when absent.
        shadowBlur = typedArray.getDimension(R.styleable.ChInnerShadowLayout_ch_innerShadowBlur, 0f)
        shadowColor = getThemedColor(
          attrs,
          R.styleable.ChInnerShadowLayout,
          R.styleable.ChInnerShadowLayout_ch_innerShadowColor,
          shadowColor,
        )
        shadowRadius = typedArray.getDimension(R.styleable.ChInnerShadowLayout_ch_innerShadowRadius, 0f)
        shadowTranslateX =
          typedArray.getDimension(R.styleable.ChInnerShadowLayout_ch_innerShadowTranslateX, 0f)
        shadowTranslateY =
          typedArray.getDimension(R.styleable.ChInnerShadowLayout_ch_innerShadowTranslateY, 0f)
      } finally {
        typedArray.recycle()
      }
    }
    updatePaint()
  }

  /**
   * Both paints take the same themed color; the blur paint's stroke width equals the blur radius.
   */
  private fun updatePaint() {
    // BlurMaskFilter를 적용하기 위해 HardwareAccelerated 끄기
    setLayerType(LAYER_TYPE_SOFTWARE, null)

    innerPaint.color = getThemedColor(shadowColor)
    blurPaint.color = getThemedColor(shadowColor)
    blurPaint.strokeWidth = shadowBlur
    // BlurMaskFilter requires a radius above 0, so a zero blur clears the filter.
    if (shadowBlur > 0) {
      blurPaint.maskFilter = BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.NORMAL)
    } else {
      blurPaint.maskFilter = null
    }
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    updatePaths()
  }

  /**
   * For a 100x50 view translated by (4, 6), innerPath is the rect (0,0,100,50) minus (4,6,104,56),
   * leaving a band 4 px wide on the left and 6 px on the top.
   */
  private fun updatePaths() {
    innerPath.reset()
    clipPath.reset()
    shadowPath.reset()

    // A zero width or height leaves all three paths empty.
    if (width > 0 && height > 0) {
      innerPath.addRoundRect(
        0f,
        0f,
        width.toFloat(),
        height.toFloat(),
        shadowRadius,
        shadowRadius,
        Path.Direction.CW,
      )

      val translatedRectF = RectF(
        shadowTranslateX,
        shadowTranslateY,
        shadowTranslateX + width,
        shadowTranslateY + height
      )

      val holePath = Path().apply {
        addRoundRect(translatedRectF, shadowRadius, shadowRadius, Path.Direction.CW)
      }
      innerPath.op(holePath, Path.Op.DIFFERENCE)

      clipPath.addRoundRect(translatedRectF, shadowRadius, shadowRadius, Path.Direction.CW)
      shadowPath.addRoundRect(translatedRectF, shadowRadius, shadowRadius, Path.Direction.CW)

    }
  }

  override fun dispatchDraw(canvas: Canvas) {
    drawInnerShadowWithBlurMaskFilter(canvas)
    super.dispatchDraw(canvas)
  }

  private fun drawInnerShadowWithBlurMaskFilter(canvas: Canvas) {
    // Nothing is drawn until the view has a size, matching the empty paths from updatePaths.
    if (width <= 0 || height <= 0) return

    val saveCount = canvas.save()
    try {
      // Clipping to the band makes the full-canvas round rect fill only the band.
      canvas.clipPath(innerPath)
      // Fill the area outside the translated rect with the shadow color
      canvas.drawRoundRect(
        0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(),
        shadowRadius, shadowRadius, innerPaint
      )
    } finally {
      canvas.restoreToCount(saveCount)
    }

    // The stroke is centered on the shifted outline; clipping to the shifted shape keeps only its
    // inner half, so the blur fades inward.
    val saveCount2 = canvas.save()
    canvas.clipPath(clipPath)
    try {
      canvas.drawPath(shadowPath, blurPaint)
    } finally {
      canvas.restoreToCount(saveCount2)
    }
  }

  /**
   * The setters skip equal values; blur and color rebuild the paints only.
   */
  fun setInnerShadowBlur(blur: Float) {
    if (shadowBlur != blur) {
      shadowBlur = blur
      updatePaint()
      invalidate()
    }
  }

  fun setInnerShadowColor(color: ColorSpec) {
    if (shadowColor != color) {
      shadowColor = color
      updatePaint()
      invalidate()
    }
  }

  /**
   * A radius change affects only the path geometry, so the paths are rebuilt and the paints are
   * left alone.
   */
  fun setInnerShadowRadius(radius: Float) {
    if (shadowRadius != radius) {
      shadowRadius = radius
      updatePaths()
      invalidate()
    }
  }
}
