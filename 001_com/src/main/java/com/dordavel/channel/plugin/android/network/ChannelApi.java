/*
 * Retrofit service interface listing the plugin's front-end HTTP calls. Each method only describes
 * a request (verb, path, path and query parameters, headers, body) and returns an Rx Observable,
 * so nothing is sent until something subscribes, as ApiCaller does. Most paths are built by
 * concatenating API_BASE_PATH, which SimpleChannelApi also reuses. getRouteInfo instead takes a
 * complete URL, and the country, language and package lookups use root paths without the prefix.
 * Bodies are passed as prebuilt RequestBody objects that callers serialize themselves, and
 * responses are mapped into the repo and response model types.
 */
package com.dordavel.channel.plugin.android.network;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.annotation.NonTested;
import com.dordavel.channel.plugin.android.annotation.Success;
import com.dordavel.channel.plugin.android.model.repo.EmptyRepo;
import com.dordavel.channel.plugin.android.model.repo.LoungeMediaRepo;
import com.dordavel.channel.plugin.android.model.repo.LoungeRepo;
import com.dordavel.channel.plugin.android.model.repo.ManagersRepo;
import com.dordavel.channel.plugin.android.model.repo.MessageRepo;
import com.dordavel.channel.plugin.android.model.repo.MessagesRepo;
import com.dordavel.channel.plugin.android.model.repo.PackageRepo;
import com.dordavel.channel.plugin.android.model.repo.TranslationRepo;
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo;
import com.dordavel.channel.plugin.android.model.repo.UserChatsRepo;
import com.dordavel.channel.plugin.android.model.repo.UserRepo;
import com.dordavel.channel.plugin.android.model.rest.AppMessengerUri;
import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.model.rest.Language;
import com.dordavel.okhttp3.RequestBody;
import com.dordavel.retrofit2.http.Body;
import com.dordavel.retrofit2.http.DELETE;
import com.dordavel.retrofit2.http.GET;
import com.dordavel.retrofit2.http.Header;
import com.dordavel.retrofit2.http.Headers;
import com.dordavel.retrofit2.http.PATCH;
import com.dordavel.retrofit2.http.POST;
import com.dordavel.retrofit2.http.PUT;
import com.dordavel.retrofit2.http.Path;
import com.dordavel.retrofit2.http.Query;
import com.dordavel.retrofit2.http.Url;
import com.dordavel.rx.Observable;

import io.channel.plugin.android.model.response.ChannelOperationsResponse;
import io.channel.plugin.android.model.response.OperatorsResponse;
import io.channel.plugin.android.model.response.ProfileSchemaResponse;
import io.channel.plugin.android.model.response.RouteInfoResponse;

import java.util.List;

public interface ChannelApi {

    /**
     * The prefix is folded into the annotation strings at compile time. Changing it moves every
     * endpoint that concatenates it, here and in SimpleChannelApi, but not getRouteInfo or the
     * three root-path lookups at the end.
     */
    String API_BASE_PATH = "/front/v8";

    @GET
    Observable<RouteInfoResponse> getRouteInfo(@Url String baseUrl, @Query("channelId") String channelId, @Query("type") String type, @Query("subType") String subType);

    @Success @GET(API_BASE_PATH + "/channels/{channelId}/follow-up-schemas")
    Observable<ProfileSchemaResponse> getFollowUpSchemas(@Path("channelId") String channelId);

    @NonTested @GET(API_BASE_PATH + "/app/{appMessengerName}/connect")
    Observable<AppMessengerUri> getMessengerConnect(@Path("appMessengerName") String appMessengerName);

    /**
     * A click is reported with a GET. When the nullable url is null it is dropped from the query
     * string, so the request becomes just .../click?userChatId=...
     */
    @NonTested @GET(API_BASE_PATH + "/campaigns/{campaignId}/users/{userId}/click")
    Observable<Void> campaignClick(@Path("campaignId") String campaignId,
                                   @Path("userId") String userId,
                                   @Query("userChatId") String userChatId,
                                   @Query("url") @Nullable String url);

    @NonTested @PUT(API_BASE_PATH + "/campaigns/{campaignId}/view")
    Observable<Void> campaignView(@Path("campaignId") String campaignId,
                                  @Query("userChatId") String userChatId);

    /**
     * The JSON content type is declared here, but the RequestBody is sent as the caller built it,
     * so the caller must supply JSON bytes. The session token travels in the x-session header, not
     * in the body.
     */
    @Success @Headers("Content-Type: application/json") @POST(API_BASE_PATH + "/elastic/push-tokens")
    Observable<EmptyRepo> sendToken(@Body RequestBody body, @Header("x-session") String sessionToken);

    /**
     * Two deleteToken overloads share one name. This three-argument form deletes by key with the
     * session header, and Retrofit leaves the Accept-Language header off when it is null. The
     * two-argument form below targets the /of path and identifies the owner by a userId query
     * instead.
     */
    @Success @Headers("Content-Type: application/json") @DELETE(API_BASE_PATH + "/elastic/push-tokens/{key}")
    Observable<Void> deleteToken(@Header("Accept-Language") @Nullable String acceptLanguage,
                                 @Path("key") String key,
                                 @Header("x-session") String sessionToken);

    /**
     * No session header is sent here, and with userId null the request is just DELETE
     * .../{key}/of.
     */
    @NonTested @DELETE(API_BASE_PATH + "/elastic/push-tokens/{key}/of")
    Observable<Void> deleteToken(@Path("key") String key,
                                 @Query("userId") @Nullable String userId);

    /**
     * A list query is sent as one repeated parameter per element: ids a and b give
     * ?managerIds=a&managerIds=b. An empty or null list sends no managerIds parameter at all.
     */
    @Success @GET(API_BASE_PATH + "/managers")
    Observable<ManagersRepo> getManagers(@Query("managerIds") @Nullable List<String> managerIds);

    /**
     * This has the same click and view shape as the campaign pair above, keyed by one-time message
     * id instead of campaign id.
     */
    @NonTested @GET(API_BASE_PATH + "/one-time-msgs/{oneTimeMsgId}/users/{userId}/click")
    Observable<Void> oneTimeMsgClick(@Path("oneTimeMsgId") String oneTimeMsgId,
                                     @Path("userId") String userId,
                                     @Query("userChatId") String userChatId,
                                     @Query("url") @Nullable String url);

    @NonTested @PUT(API_BASE_PATH + "/one-time-msgs/{oneTimeMsgId}/view")
    Observable<Void> oneTimeMsgView(@Path("oneTimeMsgId") String oneTimeMsgId,
                                    @Query("userChatId") String userChatId);

    @Success @GET(API_BASE_PATH + "/channels/{channelId}/lounge")
    Observable<LoungeRepo> getLounge(@Path("channelId") String channelId, @Query("page") @Nullable String page);

    @Success @GET(API_BASE_PATH + "/channels/{channelId}/lounge-media")
    Observable<LoungeMediaRepo> getLoungeMedia(@Path("channelId") String channelId, @Query("types") @Nullable List<String> types);

    /**
     * The four user-chat creation calls share one contract, an optional page query plus a
     * caller-built body. They differ only in which path they post to: plain, quick publish, a
     * workflow, or a specific workflow revision.
     */
    @Success @POST(API_BASE_PATH + "/user-chats")
    Observable<UserChatRepo> createUserChat(@Query("page") @Nullable String page,
                                            @Body RequestBody body
    );

    @Success @POST(API_BASE_PATH + "/alf/quick-publish/user-chats")
    Observable<UserChatRepo> createUserChatByAlfQuickPublish(@Query("page") @Nullable String page,
                                                             @Body RequestBody body
    );

    @POST(API_BASE_PATH + "/workflows/{workflowId}/user-chats")
    Observable<UserChatRepo> createUserChatByWorkflow(@Path("workflowId") String workflowId,
                                                      @Query("page") @Nullable String page,
                                                      @Body RequestBody body
    );

    @POST(API_BASE_PATH + "/workflows/{workflowId}/revisions/{revisionId}/user-chats")
    Observable<UserChatRepo> createUserChatByWorkflowRevision(@Path("workflowId") String workflowId,
                                                              @Path("revisionId") String revisionId,
                                                              @Query("page") @Nullable String page,
                                                              @Body RequestBody body
    );

    /**
     * This posts with no body: the chat and button ids go in the path and requestId in the query
     * string.
     */
    @POST(API_BASE_PATH + "/user-chats/{userChatId}/handling/buttons/{buttonId}")
    Observable<MessageRepo> submitWorkflowButton(@Path("userChatId") String userChatId,
                                                 @Path("buttonId") String buttonId,
                                                 @Query("requestId") String requestId
    );

    /**
     * since is an optional paging cursor. limit is a boxed Integer, so passing null drops it from
     * the query instead of failing at unboxing.
     */
    @Success @GET(API_BASE_PATH + "/user-chats")
    Observable<UserChatsRepo> getUserChats(
            @Query("sortOrder") String sortOrder,
            @Query("since") @Nullable String since,
            @Query("limit") Integer limit);

    @Success @GET(API_BASE_PATH + "/user-chats/{userChatId}")
    Observable<UserChatRepo> getUserChat(@Path("userChatId") String userChatId);

    @Success @GET(API_BASE_PATH + "/user-chats/{userChatId}/pop-up")
    Observable<UserChatRepo> getPopUpChat(@Path("userChatId") String userChatId);

    @NonTested @PUT(API_BASE_PATH + "/user-chats/{userChatId}/handle")
    Observable<UserChatRepo> handleUserChat(@Path("userChatId") String userChatId, @Query("page") @Nullable String page);

    @Success @DELETE(API_BASE_PATH + "/user-chats/{userChatId}/leave")
    Observable<Void> leaveUserChat(@Path("userChatId") String userChatId);

    @Success @Headers("Content-Type: application/json") @POST(API_BASE_PATH + "/user-chats/{userChatId}/messages")
    Observable<MessageRepo> sendMessage(@Path("userChatId") String userChatId, @Body RequestBody body);

    /**
     * This uses the same paging parameters as getUserChats but in a different argument order, so
     * positional callers must follow this signature.
     */
    @Success @GET(API_BASE_PATH + "/user-chats/{userChatId}/messages")
    Observable<MessagesRepo> getMessages(@Path("userChatId") String userChatId,
                                         @Query("since") @Nullable String since,
                                         @Query("limit") Integer limit,
                                         @Query("sortOrder") String sortOrder);

    @Success @PUT(API_BASE_PATH + "/user-chats/{userChatId}/messages/read")
    Observable<Void> read(@Path("userChatId") String userChatId);

    /**
     * Unlike read above, this takes no chat id; the path alone selects what is marked read.
     */
    @Success @PUT(API_BASE_PATH + "/user-chats/read/all")
    Observable<Void> readAll();

    @NonTested @PUT(API_BASE_PATH + "/user-chats/{userChatId}/messages/receive")
    Observable<Void> receivePushNotification(@Path("userChatId") String userChatId);

    @Success @DELETE(API_BASE_PATH + "/user-chats/{userChatId}/messages/{messageId}")
    Observable<MessageRepo> deleteMessage(@Path("userChatId") String userChatId, @Path("messageId") String messageId);

    /**
     * language is not marked nullable, but a null value would still just drop the parameter from
     * the query.
     */
    @Success @GET(API_BASE_PATH + "/user-chats/{userChatId}/messages/{messageId}/translate")
    Observable<TranslationRepo> getTranslatedMessage(
            @Path("userChatId") String userChatId,
            @Path("messageId") String messageId,
            @Query("language") String language);

    @POST(API_BASE_PATH + "/user-chats/{userChatId}/messages/{messageId}/form")
    Observable<MessageRepo> submitForm(@Path("userChatId") String userChatId,
                                       @Path("messageId") String messageId,
                                       @Body RequestBody body);

    /**
     * The PATCH sends only what the caller-built body contains, and no user id is passed because
     * the path names me.
     */
    @Success @PATCH(API_BASE_PATH + "/users/me")
    Observable<UserRepo> updateUser(@Body RequestBody body);

    @Success @DELETE(API_BASE_PATH + "/users/me/pop-up")
    Observable<Void> closePopUp();

    /**
     * Tags are added and removed through the same path and the same repeated tags query. The two
     * calls differ only by PATCH versus DELETE, and both return the updated user.
     */
    @Success @PATCH(API_BASE_PATH + "/users/me/tags")
    Observable<UserRepo> addTags(@Query("tags") @Nullable List<String> tags);

    @Success @DELETE(API_BASE_PATH + "/users/me/tags")
    Observable<UserRepo> removeTags(@Query("tags") @Nullable List<String> tags);

    @GET(API_BASE_PATH + "/user-chats/unread")
    Observable<UserChatsRepo> getUnreadUserChats();

    @GET(API_BASE_PATH + "/channels/{channelId}/operations")
    Observable<ChannelOperationsResponse> getChannelOperations(@Path("channelId") String channelId);

    @GET(API_BASE_PATH + "/managers/operators")
    Observable<OperatorsResponse> getOperators();

    /**
     * The leading slash without API_BASE_PATH makes Retrofit resolve this against the host root of
     * the configured base URL, dropping any path that base URL has.
     */
    @GET("/available/countries")
    Observable<List<Country>> getCountries();

    @GET("/available/languages")
    Observable<List<Language>> getAvailableLanguages();

    /**
     * The appKey argument fills the packageId path segment and assetLocation becomes the from
     * query, so the Java names differ from the wire names.
     */
    @GET("/packages/{packageId}/versions/latest")
    Observable<PackageRepo> getLastestPackage(@Path("packageId") String appKey, @Query("from") String assetLocation);
}
