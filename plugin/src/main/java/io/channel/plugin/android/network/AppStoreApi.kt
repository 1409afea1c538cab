/*
 * Declares the app store endpoints for Retrofit: listing a channel's apps, creating and refreshing
 * app auth tokens, calling app commands and their autocomplete, and triggering app widgets.
 * ApiService builds the implementation, so these calls share its interceptors and its converter.
 * Each method is a suspend function, so it must be called from a coroutine and returns the
 * converted body directly.
 */
package io.channel.plugin.android.network

import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.AuthToken
import io.channel.plugin.android.model.request_body.CallCommandAutoCompleteRequestBody
import io.channel.plugin.android.model.request_body.CallCommandRequestBody
import io.channel.plugin.android.model.request_body.CreateAuthTokenRequestBody
import io.channel.plugin.android.model.request_body.RefreshAuthTokenRequestBody
import io.channel.plugin.android.model.response.AppsResponse
import io.channel.plugin.android.model.response.ChoicesResponse
import io.channel.retrofit2.http.Body
import io.channel.retrofit2.http.GET
import io.channel.retrofit2.http.PUT
import io.channel.retrofit2.http.Path

internal interface AppStoreApi {

    /**
     * Paths start with "/", so Retrofit resolves them against the host of the base URL and ignores
     * any path the base URL carries.
     */
    @GET("/front/v1/channels/{channelId}/apps")
    suspend fun awaitGetApps(
        @Path("channelId") channelId: String,
    ): AppsResponse

    @PUT("/front/v1/channels/{channelId}/apps/{appId}/token")
    suspend fun createAuthToken(
        @Path("channelId") channelId: String,
        @Path("appId") appId: String,
        @Body createAuthTokenRequestBody: CreateAuthTokenRequestBody,
    ): AuthToken

    /**
     * Unlike the other endpoints, this path takes no channel or app segment; the request body is
     * its only input.
     */
    @PUT("/general/v1/token/refresh")
    suspend fun refreshAuthToken(
        @Body refreshAuthTokenRequestBody: RefreshAuthTokenRequestBody,
    ): AuthToken

    /**
     * commandName fills the {name} segment; the auto-complete call below uses the same three path
     * values with an extra suffix.
     */
    @PUT("/front/v1/channels/{channelId}/apps/{appId}/commands/{name}")
    suspend fun awaitCallCommand(
        @Path("channelId") channelId: String,
        @Path("appId") appId: String,
        @Path("name") commandName: String,
        @Body callCommandRequestBody: CallCommandRequestBody,
    ): Action

    @PUT("/front/v1/channels/{channelId}/apps/{appId}/commands/{name}/auto-complete")
    suspend fun awaitCallCommandAutoComplete(
        @Path("channelId") channelId: String,
        @Path("appId") appId: String,
        @Path("name") commandName: String,
        @Body callCommandAutoCompleteRequestBody: CallCommandAutoCompleteRequestBody
    ): ChoicesResponse

    /**
     * Sends a PUT with no request body; only the two path values identify the widget.
     */
    @PUT("/front/v1/channels/{channelId}/app-widgets/{appWidgetId}")
    suspend fun awaitTriggerAppWidget(
        @Path("channelId") channelId: String,
        @Path("appWidgetId") appWidgetId: String,
    ): Action
}
