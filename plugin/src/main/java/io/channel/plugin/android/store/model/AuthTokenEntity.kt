/*
 * Turns an AuthToken plus an app id into a stored record whose channel and user ids come from the
 * token's scope strings. Its id joins the three ids, and the expiry flags recheck
 * TimeUtils.currentTimestamp on every read.
 */
package io.channel.plugin.android.store.model

import io.channel.plugin.android.model.api.AuthToken
import io.channel.plugin.android.model.entity.Entity
import io.channel.plugin.android.util.TimeUtils

internal data class AuthTokenEntity(
    val channelId: String,
    val userId: String,
    val appId: String,
    val accessToken: String,
    val accessTokenExpiresAt: Long,
    val refreshToken: String,
    val refreshTokenExpiresAt: Long,
) : Entity {
    /**
     * Example: channel "c1", user "u2" and app "a3" give "c1-u2-a3".
     */
    override val id: String
        get() = "$channelId-$userId-$appId"

    companion object {
        fun of(authToken: AuthToken, appId: String): AuthTokenEntity {
            // Takes the first scope that contains "channel" anywhere; with no such scope, or one
            // that has no "-" part, the id is empty.
            val channelId = authToken.scope
                .firstOrNull { it.contains("channel") }
                ?.getMetaInScope()
                ?: ""
            val userId = authToken.scope
                .firstOrNull { it.contains("user") }
                ?.getMetaInScope()
                ?: ""
            return AuthTokenEntity(
                channelId = channelId,
                userId = userId,
                appId = appId,
                accessToken = authToken.accessToken,
                accessTokenExpiresAt = authToken.expiresAt,
                refreshToken = authToken.refreshToken,
                refreshTokenExpiresAt = authToken.refreshTokenExpiresAt,
            )
        }

        // Returns the second "-"-separated part of a scope, or "" if there is none.
        private fun String.getMetaInScope(): String {
            val strings = this.split("-")
            // Example: "channel-42" splits to ["channel", "42"] and yields "42"; "channel" alone
            // has lastIndex 0 and yields "".
            return if (strings.lastIndex < 1) "" else strings[1]
        }
    }

    /**
     * The check is strictly greater, so a token is still valid at exactly its expiry time.
     */
    val isAccessTokenExpired: Boolean
        get() = TimeUtils.currentTimestamp > accessTokenExpiresAt

    val isRefreshTokenExpired: Boolean
        get() = TimeUtils.currentTimestamp > refreshTokenExpiresAt
}
