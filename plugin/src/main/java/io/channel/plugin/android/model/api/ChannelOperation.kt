package io.channel.plugin.android.model.api

import io.channel.plugin.android.model.entity.Entity

/**
 * Whether the channel is operating now, how it takes chats while away ("active" still answers),
 * and when it next operates.
 */
data class ChannelOperation(
    override val id: String,
    val awayOption: String?,
    val inOperation: Boolean,
    val nextOperatingAt: Long? = null
) : Entity
