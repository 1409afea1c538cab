/*
 * Its one method, onYouTubePlayer, is called with the ready player. The fun modifier enables SAM
 * conversion from Kotlin lambdas.
 */
package io.channel.libs.youtube.player.listeners

import io.channel.libs.youtube.player.YouTubePlayer

/**
 * Receives the player once it is ready. Replaces the served library's interface of the same
 * name (left out of libs/channel's shaded jar) as a fun interface, so callers can pass a lambda
 * to getYouTubePlayerWhenReady.
 */
fun interface YouTubePlayerCallback {
    fun onYouTubePlayer(youTubePlayer: YouTubePlayer)
}
