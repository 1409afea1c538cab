package io.channel.plugin.android.model.api

import io.channel.plugin.android.model.entity.Entity

/**
 * The team a chat is assigned to, kept in the team store by id.
 */
data class Team(
    override val id: String
) : Entity
