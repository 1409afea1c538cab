/*
 * Gson fills defaultName from the JSON name field, and name returns it unchanged, so the two
 * always agree.
 */
package io.channel.plugin.android.model.api

import io.channel.com.google.gson.annotations.SerializedName
import io.channel.plugin.android.model.entity.Entity
import io.channel.plugin.android.model.entity.ProfileEntity

/**
 * A bot of the channel; isAi is true for the AI agent.
 */
data class Bot(
    override val id: String,
    @SerializedName("name") val defaultName: String?,
    override val avatarUrl: String?,
    val isAi: Boolean
) : Entity, ProfileEntity {
    override val name: String? get() = defaultName
}
