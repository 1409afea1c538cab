/*
 * Formats a duration in seconds as minutes and zero-padded seconds, truncating fractions: 125.5
 * becomes "2:05".
 */
package io.channel.libs.youtube.ui.utils

import android.annotation.SuppressLint

object TimeUtilities {
    @JvmStatic
    @SuppressLint("DefaultLocale")
    fun formatTime(timeInSeconds: Float): String {
        val minutes = (timeInSeconds / 60).toInt()
        val seconds = (timeInSeconds % 60).toInt()
        return String.format("%d:%02d", minutes, seconds)
    }
}
