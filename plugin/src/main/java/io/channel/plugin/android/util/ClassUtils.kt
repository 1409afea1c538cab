/*
 * Unwraps a Context through its base contexts until it reaches a LifecycleOwner, and returns null
 * if none is found.
 */
package io.channel.plugin.android.util

import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.LifecycleOwner

internal fun Context.lifecycleOwner(): LifecycleOwner? {
    return try {
        var curContext: Context? = this
        var maxDepth = 20
        // The search stops after 20 steps, at a non-wrapper context, or when any error is thrown;
        // each of these gives null.
        while (maxDepth-- > 0 && curContext !is LifecycleOwner && curContext != null) {
            curContext = (curContext as? ContextWrapper)?.baseContext
        }
        curContext as? LifecycleOwner
    }
    catch (t: Throwable) {
        // Ignore
        null
    }
}
