/*
 * Private constants for socket field names and the platform query parameter.
 */
package io.channel.plugin.android.socket

private const val FIELD_CHANNEL_ID = "channelId"

private const val FIELD_JWT = "jwt"

private const val SOCKET_QUERY_PLATFORM = "platform=android"
