// Stand-in for an outside library (BlurView) that is not served here: only the members the
// plugin calls. It keeps its settings and draws as a plain FrameLayout, without blur.
package io.channel.libs.blurview

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A layout meant to show the blurred content of [setupWith]'s root behind its children. Each
 * setter returns the view, so the settings chain after setupWith.
 */
class ChBlurView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Setters only store these values and nothing reads them, unlike BlurView, where they control
     * how the blurred root is drawn behind the children.
     */
    private var blurRoot: ViewGroup? = null
    private var blurAlgorithm: RenderScriptBlur? = null
    private var blurRadius: Float = 0f
    private var blurAutoUpdate: Boolean = true
    private var hasFixedTransformationMatrix: Boolean = false

    fun setupWith(rootView: ViewGroup): ChBlurView {
        blurRoot = rootView
        return this
    }

    fun setBlurAlgorithm(algorithm: RenderScriptBlur): ChBlurView {
        blurAlgorithm = algorithm
        return this
    }

    fun setBlurRadius(radius: Float): ChBlurView {
        blurRadius = radius
        return this
    }

    fun setBlurAutoUpdate(enabled: Boolean): ChBlurView {
        blurAutoUpdate = enabled
        return this
    }

    fun setHasFixedTransformationMatrix(hasFixedTransformationMatrix: Boolean): ChBlurView {
        this.hasFixedTransformationMatrix = hasFixedTransformationMatrix
        return this
    }
}
