/*
 * Exposes edge-to-edge setup as a static method that Java can call.
 */
package io.channel.plugin.android.extension

import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge

object WindowExtensions {

    /**
     * Lets the activity draw behind the system bars, with bar icons that follow its light or dark
     * configuration; views pad themselves with applyWindowSystemBarPadding.
     */
    @JvmStatic
    fun enableChannelPluginEdgeToEdge(activity: ComponentActivity) {
        // Delegates to the AndroidX enableEdgeToEdge extension with its defaults.
        activity.enableEdgeToEdge()
    }
}
