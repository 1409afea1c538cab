package io.channel.plugin.android.model.response

/**
 * The channel's operation state; nothing reads its fields yet.
 */
class ChannelOperationsResponse
