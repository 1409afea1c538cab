/*
 * Wraps the Material circular progress indicator so that its indicator color comes from
 * ChannelThemedView theming, both from XML attributes and from a ColorSpec set in code.
 */
package io.channel.plugin.android.view.base

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.R
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.errorprone.annotations.DoNotCall
import io.channel.plugin.android.model.color.ColorSpec
import kotlin.ReplaceWith
import kotlin.jvm.JvmOverloads

class ChCircularProgressIndicator @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = R.attr.circularProgressIndicatorStyle,
) : CircularProgressIndicator(context, attrs, defStyleAttr), ChannelThemedView {
  init {
    // Only for views inflated with attributes: a themed indicator color is applied when one
    // resolves, then the background is overridden from the same attributes.
    attrs?.also {
      getThemedColor(
        attrs,
        R.attr.indicatorColor,
      )?.also { color ->
        setIndicatorColor(color)
      }

      overrideBackground(attrs)
    }
  }

  fun setIndicatorColor(colorSpec: ColorSpec) {
    super.setIndicatorColor(getThemedColor(colorSpec))
  }

  /**
   * The raw color-int overload is deprecated and marked DoNotCall, though it still forwards to the
   * superclass.
   */
  @Deprecated("use colorSpec", ReplaceWith("setIndicatorColor(ColorSpec)"))
  @DoNotCall
  override fun setIndicatorColor(vararg indicatorColors: Int) {
    super.setIndicatorColor(*indicatorColors)
  }
}
