package io.channel.plugin.android.model.response

/**
 * Where the socket connects.
 */
data class RouteInfoResponse(
    val url: String?
)
