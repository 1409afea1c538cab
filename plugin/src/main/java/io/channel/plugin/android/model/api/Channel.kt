package io.channel.plugin.android.model.api

import io.channel.plugin.android.model.entity.Entity
import io.channel.plugin.android.model.entity.ProfileEntity

/**
 * The channel the plugin talks to. Colors are hex strings such as "#5E56F0".
 */
data class Channel(
    override val id: String,
    override val name: String?,
    override val avatarUrl: String?,
    val description: String?,
    val color: String?,
    val gradientColor: String?,
    val pluginIconColor: String?,
    val brightness: Double,
    val inOperation: Boolean,
    val expectedResponseDelay: String?
) : Entity, ProfileEntity
