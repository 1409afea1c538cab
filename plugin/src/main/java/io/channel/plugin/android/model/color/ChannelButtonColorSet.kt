package io.channel.plugin.android.model.color

/**
 * The channel's launcher button colors, as hex strings such as "#5E56F0".
 */
data class ChannelButtonColorSet(
    val color: String?,
    val gradientColor: String?,
    val pluginIconColor: String?,
)
