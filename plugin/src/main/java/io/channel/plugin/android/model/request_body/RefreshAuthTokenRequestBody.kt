package io.channel.plugin.android.model.request_body

import io.channel.com.google.gson.annotations.SerializedName

/**
 * Body of an app token refresh; snake_case like the token response.
 */
data class RefreshAuthTokenRequestBody(
    @SerializedName("refresh_token")
    val refreshToken: String
)
