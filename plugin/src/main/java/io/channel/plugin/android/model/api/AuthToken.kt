/*
 * Holds an access/refresh token pair with their expiry times and scopes, read from JSON whose
 * snake_case keys are mapped through Gson's SerializedName.
 */
package io.channel.plugin.android.model.api

import io.channel.com.google.gson.annotations.SerializedName
import io.channel.plugin.android.store.model.AuthTokenEntity

internal data class AuthToken(
    @SerializedName("access_token")
    val accessToken: String,
    @SerializedName("expires_at")
    val expiresAt: Long,
    @SerializedName("refresh_token")
    val refreshToken: String,
    @SerializedName("refresh_token_expires_at")
    val refreshTokenExpiresAt: Long,
    val scope: List<String>,
) {
    companion object {
        /**
         * The entity stores no scope list, so one is rebuilt from its ids: channelId 42 and userId
         * 7 give ["channel-42", "user-7"].
         */
        fun fromEntity(authTokenEntity: AuthTokenEntity) =
            AuthToken(
                accessToken = authTokenEntity.accessToken,
                expiresAt = authTokenEntity.accessTokenExpiresAt,
                refreshToken = authTokenEntity.refreshToken,
                refreshTokenExpiresAt = authTokenEntity.refreshTokenExpiresAt,
                scope = listOf(
                    "channel-${authTokenEntity.channelId}",
                    "user-${authTokenEntity.userId}",
                ),
            )
    }
}
