/*
 * Lets a class expose the plugin's current Appearance through one read-only property.
 */
package io.channel.plugin.android.util

import io.channel.plugin.android.open.model.Appearance

/**
 * Gives the plugin's current appearance to code that sends it on (e.g. to a WAM).
 */
internal interface AppearanceProvider {
    val appearance: Appearance
}
