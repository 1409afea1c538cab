// Stand-in for an outside library (BlurView) that is not served here: only the members the
// plugin calls.
package io.channel.libs.blurview

import android.content.Context

/**
 * The blur algorithm handed to [ChBlurView.setBlurAlgorithm]; the stand-in blurs nothing.
 */
class RenderScriptBlur(context: Context)
