/*
 * Holds only VISIBLE; no other case is declared.
 */
package io.channel.plugin.android.feature.chat.enumerate

/**
 * Whether a message row shows its time.
 */
enum class TimeVisibility {
    VISIBLE
}
