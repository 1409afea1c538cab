/*
 * The value is process-wide and starts as null; Java reads and sets it as a static property.
 */
package io.channel.plugin.android.global

/**
 * The session JWT of the booted user, sent with the front API requests and the socket.
 */
object ChannelFrontJWT {
    @JvmStatic
    var jwt: String? = null
}
