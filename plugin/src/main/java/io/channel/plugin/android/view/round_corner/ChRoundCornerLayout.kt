/*
 * Frame layout that clips its background and children to a rounded rectangle. setRoundCornerRadius
 * fills the radii, updateClipPath turns them and the current size into a path, and draw clips the
 * canvas to that path. The path is rebuilt on every size change and every radius change, so both
 * must go through those methods.
 */
package io.channel.plugin.android.view.round_corner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import io.channel.plugin.android.view.base.ChFrameLayout

/**
 * Frame layout whose background and children are clipped to a rectangle with a radius per corner.
 */
open class ChRoundCornerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChFrameLayout(context, attrs, defStyleAttr) {

    // x and y radius of each corner, clockwise from the top left.
    private val radii = FloatArray(8)
    private val clipPath = Path()
    private val bounds = RectF()

    init {
        // A ViewGroup is marked will-not-draw by default, and such a view can have only
        // dispatchDraw called, which would skip the draw override that does the clipping.
        setWillNotDraw(false)
    }

    fun setRoundCornerRadius(
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float,
    ) {
        // Each corner radius goes to both its x and its y slot, so corners are circular; a
        // topRight of 12f sets radii[2] and radii[3] to 12f.
        floatArrayOf(topLeft, topRight, bottomRight, bottomLeft).forEachIndexed { index, radius ->
            radii[index * 2] = radius
            radii[index * 2 + 1] = radius
        }
        updateClipPath()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateClipPath()
    }

    private fun updateClipPath() {
        clipPath.reset()
        // Bounds follow the current size; before the first layout they are 0 by 0 and the path is
        // empty.
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        // Clipping in draw() rather than dispatchDraw() cuts the background corners too.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        super.draw(canvas)
        canvas.restoreToCount(saveCount)
    }
}
