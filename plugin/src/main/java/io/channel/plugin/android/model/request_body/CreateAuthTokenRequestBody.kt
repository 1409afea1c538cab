package io.channel.plugin.android.model.request_body

/**
 * Body of an app token request: the front JWT of the user.
 */
data class CreateAuthTokenRequestBody(
    val jwt: String
)
