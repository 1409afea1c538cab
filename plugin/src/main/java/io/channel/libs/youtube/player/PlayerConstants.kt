/*
 * Converts a PlaybackRate to the speed multiplier it names. The when covers every constant and has
 * no else, so a newly added rate will not compile until it is mapped here.
 */
package io.channel.libs.youtube.player

fun PlayerConstants.PlaybackRate.toFloat(): Float {
    return when (this) {
        // UNKNOWN maps to normal speed, 1f, so callers always get a usable multiplier.
        PlayerConstants.PlaybackRate.UNKNOWN -> 1f
        PlayerConstants.PlaybackRate.RATE_0_25 -> 0.25f
        PlayerConstants.PlaybackRate.RATE_0_5 -> 0.5f
        PlayerConstants.PlaybackRate.RATE_0_75 -> 0.75f
        PlayerConstants.PlaybackRate.RATE_1 -> 1f
        PlayerConstants.PlaybackRate.RATE_1_25 -> 1.25f
        PlayerConstants.PlaybackRate.RATE_1_5 -> 1.5f
        PlayerConstants.PlaybackRate.RATE_1_75 -> 1.75f
        PlayerConstants.PlaybackRate.RATE_2 -> 2f
    }
}
