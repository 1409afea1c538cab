/*
 * Chooses whether a bubble popup sits at the top or the bottom of the screen.
 */
package io.channel.plugin.android.enumerate

/**
 * The screen edge a bubble popup sits at.
 */
enum class BubblePosition {
    TOP,
    BOTTOM
}
