/*
 * Declares the front API's suspend endpoints as a Retrofit interface. ApiService.frontApi builds
 * its implementation on the shared OkHttp client, so every call passes through those interceptors.
 * Response bodies are parsed by BaseRepoConverterFactory wrapped around the custom Gson converter.
 */
package io.channel.plugin.android.network

import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.response.AlfThreadMessagesResponse
import io.channel.plugin.android.model.response.FooterCategoriesResponse
import io.channel.retrofit2.Response
import io.channel.retrofit2.http.GET
import io.channel.retrofit2.http.PUT
import io.channel.retrofit2.http.Path

/**
 * Absolute paths here replace any path part of the front base URL.
 */
internal interface ChannelApi {

    /**
     * The return type is a plain body, so for a non-2xx reply Retrofit throws instead of returning
     * a value, and callers must catch that.
     */
    @GET("/front/v8/user-chats/footer-categories/all")
    suspend fun getFooterCategories(
    ): FooterCategoriesResponse

    /**
     * The return type is nullable, so callers must handle a null body.
     */
    @GET("/front/v8/user-chats/{userChatId}/messages/{messageId}/alf-thread/messages")
    suspend fun getAlfThreadMessages(
        @Path("userChatId") userChatId: String,
        @Path("messageId") messageId: String,
    ): AlfThreadMessagesResponse?

    @PUT("front/v8/user-chats/{userChatId}/front-alf/cancel")
    suspend fun cancelFrontAlf(
        @Path("userChatId") userChatId: String,
    ): Response<Unit>?

    @GET("/front/v8/channels/{channelId}/extension/medium-link/apps/{appId}")
    suspend fun callMediumLink(
        @Path("channelId") channelId: String,
        @Path("appId") appId: String,
    ): Action.Web
}
