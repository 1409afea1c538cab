/*
 * Models web view events as a sealed set, so a when over WamEvent can cover every case; each
 * subtype fixes its own type string and nests its own Attributes shape.
 */
package io.channel.plugin.android.model.web_view

import io.channel.com.google.gson.annotations.SerializedName

sealed interface WamEvent {
    val type: String
    val wamId: String
    val attributes: Any?

    data class Command(
        override val wamId: String,
        override val attributes: Attributes
    ) : WamEvent {
        // Type is a body property, so equals, hashCode and copy ignore it.
        override val type = "command"

        data class Attributes(
            val appId: String,
            val name: String,
            val params: Map<String, Any>?
        )
    }

    data class Close(
        override val wamId: String,
        override val attributes: Attributes
    ) : WamEvent {
        override val type = "close"

        /**
         * Nullable, so a close may carry no command.
         */
        data class Attributes(val wamEvent: Command?)
    }

    data class AuthTokenUpdated(
        override val wamId: String,
        override val attributes: Attributes
    ) : WamEvent {
        override val type = "onAuthTokenUpdated"

        /**
         * SerializedName maps these fields to snake_case JSON keys.
         */
        data class Attributes(
            @SerializedName("access_token")
            val accessToken: String,
            @SerializedName("expires_at")
            val expiresAt: Long,
            @SerializedName("refresh_token")
            val refreshToken: String,
            @SerializedName("refresh_token_expires_at")
            val refreshTokenExpiresAt: Long
        )
    }
}
