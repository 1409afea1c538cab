/*
 * Declares the HTTP endpoints the plugin calls as a Retrofit-style interface. Each method's
 * annotations give its verb, path, headers, and query and path parameters. Each method returns an
 * rx Observable that yields the parsed response model. Most paths sit under the /front/v8 prefix,
 * but the country, language and package lookups use other roots, and getRouteInfo takes its whole
 * address from the caller. Endpoints typed Observable<Void> ignore the response body, so callers
 * only learn whether the request succeeded. Request bodies arrive as prebuilt RequestBody objects,
 * so serialization happens before these methods are called.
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
   * Only getFollowUpSchemas, getMessages, readAll and getOperators build their paths from this
   * constant. The other methods spell "/front/v8" out literally, so changing the prefix means
   * editing both forms.
   */
  String API_BASE_PATH = "/front/v8";

  @GET("/available/countries")
  Observable<List<Country>> getCountries();

  @GET("/available/languages")
  Observable<List<Language>> getAvailableLanguages();

  @GET
  Observable<RouteInfoResponse> getRouteInfo(
      @Url String url,
      @Query("channelId") String channelId,
      @Query("type") String type,
      @Query("subType") String subType
  );


  @Success
  @GET(API_BASE_PATH + "/channels/{channelId}/follow-up-schemas")
  Observable<ProfileSchemaResponse> getFollowUpSchemas(
      @Path("channelId") String channelId);

  // Native App Messenger
  @NonTested
  @GET("/front/v8/app/{appMessengerName}/connect")
  Observable<AppMessengerUri> getMessengerConnect(
      @Path("appMessengerName") String appMessengerName
  );

  /**
   * A null url drops the url query parameter, so the click is sent without a target link;
   * oneTimeMsgClick treats its url the same way.
   */
  @NonTested
  @GET("/front/v8/campaigns/{campaignId}/users/{userId}/click")
  Observable<Void> campaignClick(
      @Path("campaignId") String campaignId,
      @Path("userId") String userId,
      @Query("userChatId") String userChatId,
      @Nullable @Query("url") String url
  );

  @NonTested
  @PUT("/front/v8/campaigns/{campaignId}/view")
  Observable<Void> campaignView(
      @Path("campaignId") String campaignId,
      @Query("userChatId") String userChatId
  );

  @NonTested
  @Headers("Content-Type: application/json")
  @POST("/front/v8/channels/{channelId}/marketing-events")
  Observable<Void> sendMarketingEvent(
      @Path("channelId") String channelId,
      @Body RequestBody requestBody
  );

  /**
   * The session travels in the x-session header rather than in the JSON body, whose Content-Type
   * is fixed by the annotation.
   */
  @Success
  @Headers("Content-Type: application/json")
  @POST("/front/v8/elastic/push-tokens")
  Observable<EmptyRepo> sendToken(@Body RequestBody requestBody, @Header("x-session") String session);

  /**
   * This overload deletes by key under the session header, and Accept-Language is omitted when
   * lang is null. The overload below uses the "/of" subpath and names the owner through an
   * optional userId query.
   */
  @Success
  @Headers("Content-Type: application/json")
  @DELETE("/front/v8/elastic/push-tokens/{key}")
  Observable<Void> deleteToken(
      @Nullable @Header("Accept-Language") String lang,
      @Path("key") String key,
      @Header("x-session") String session
  );

  @NonTested
  @DELETE("/front/v8/elastic/push-tokens/{key}/of")
  Observable<Void> deleteToken(
      @Path("key") String key,
      @Nullable @Query("userId") String userId
  );

  /**
   * Retrofit repeats a list query once per element, so ["a","b"] becomes
   * managerIds=a&managerIds=b. A null list omits the parameter entirely.
   */
  @Success
  @GET("/front/v8/managers")
  Observable<ManagersRepo> getManagers(
      @Nullable @Query("managerIds") List<String> managerIds
  );

  @NonTested
  @GET("/front/v8/one-time-msgs/{oneTimeMsgId}/users/{userId}/click")
  Observable<Void> oneTimeMsgClick(
      @Path("oneTimeMsgId") String oneTimeMsgId,
      @Path("userId") String userId,
      @Query("userChatId") String userChatId,
      @Nullable @Query("url") String url
  );

  @NonTested
  @PUT("/front/v8/one-time-msgs/{oneTimeMsgId}/view")
  Observable<Void> oneTimeMsgView(
      @Path("oneTimeMsgId") String oneTimeMsgId,
      @Query("userChatId") String userChatId
  );

  @Success
  @GET("/front/v8/channels/{channelId}/lounge")
  Observable<LoungeRepo> getLounge(
      @Path("channelId") String channelId,
      @Nullable @Query("page") String page
  );

  @Success
  @GET("/front/v8/channels/{channelId}/lounge-media")
  Observable<LoungeMediaRepo> getLoungeMedia(
      @Path("channelId") String channelId,
      @Nullable @Query("types") List<String> types
  );

  /**
   * The four user-chat creation calls differ only in path: plain, quick-publish, a workflow, or a
   * specific workflow revision. Each takes an optional page query and returns the created chat as
   * a UserChatRepo.
   */
  @Success
  @POST("/front/v8/user-chats")
  Observable<UserChatRepo> createUserChat(
      @Nullable @Query("page") String page,
      @Body RequestBody body
  );

  @Success
  @POST("/front/v8/alf/quick-publish/user-chats")
  Observable<UserChatRepo> createUserChatByAlfQuickPublish(
      @Nullable @Query("page") String page,
      @Body RequestBody body
  );

  @POST("/front/v8/workflows/{workflowId}/user-chats")
  Observable<UserChatRepo> createUserChatByWorkflow(
      @Path("workflowId") String workflowId,
      @Nullable @Query("page") String page,
      @Body RequestBody body
  );

  @POST("/front/v8/workflows/{workflowId}/revisions/{revisionId}/user-chats")
  Observable<UserChatRepo> createUserChatByWorkflowRevision(
      @Path("workflowId") String workflowId,
      @Path("revisionId") String revisionId,
      @Nullable @Query("page") String page,
      @Body RequestBody body
  );

  /**
   * Both ids go in the path and requestId goes in the query; the result is a MessageRepo rather
   * than the whole chat.
   */
  @POST("/front/v8/user-chats/{userChatId}/handling/buttons/{buttonId}")
  Observable<MessageRepo> submitWorkflowButton(
      @Path("userChatId") String userChatId,
      @Path("buttonId") String buttonId,
      @Query("requestId") String requestId
  );

  /**
   * since is optional and omitted when null. limit is a boxed Integer, so a null limit is also
   * dropped from the query.
   */
  @Success
  @GET("/front/v8/user-chats")
  Observable<UserChatsRepo> getUserChats(
      @Query("sortOrder") String sortOrder,
      @Nullable @Query("since") String since,
      @Query("limit") Integer limit
  );

  @Success
  @GET("/front/v8/user-chats/{userChatId}")
  Observable<UserChatRepo> getUserChat(@Path("userChatId") String userChatId);

  @Success
  @GET("/front/v8/user-chats/{userChatId}/pop-up")
  Observable<UserChatRepo> getPopUpChat(@Path("userChatId") String userChatId);

  @NonTested
  @PUT("/front/v8/user-chats/{userChatId}/handle")
  Observable<UserChatRepo> handleUserChat(
      @Path("userChatId") String userChatId,
      @Nullable @Query("page") String page
  );

  @Success
  @DELETE("/front/v8/user-chats/{userChatId}/leave")
  Observable<Void> leaveUserChat(@Path("userChatId") String userChatId);

  @Success
  @Headers("Content-Type: application/json")
  @POST("/front/v8/user-chats/{userChatId}/messages")
  Observable<MessageRepo> sendMessage(
      @Path("userChatId") String userChatId,
      @Body RequestBody body
  );

  /**
   * Takes the same since, limit and sortOrder parameters as getUserChats, but scoped to one chat.
   * Built from API_BASE_PATH, the path resolves to /front/v8/user-chats/{userChatId}/messages.
   */
  @Success
  @GET(API_BASE_PATH + "/user-chats/{userChatId}/messages")
  Observable<MessagesRepo> getMessages(
      @Path("userChatId") String userChatId,
      @Nullable @Query("since") String since,
      @Query("limit") Integer limit,
      @Query("sortOrder") String sortOrder
  );

  @Success
  @PUT("/front/v8/user-chats/{userChatId}/messages/read")
  Observable<Void> read(@Path("userChatId") String userChatId);

  @Success
  @PUT(API_BASE_PATH + "/user-chats/read/all")
  Observable<Void> readAll();

  @NonTested
  @PUT("/front/v8/user-chats/{userChatId}/messages/receive")
  Observable<Void> receivePushNotification(@Path("userChatId") String userChatId);

  @Success
  @DELETE("/front/v8/user-chats/{userChatId}/messages/{messageId}")
  Observable<MessageRepo> deleteMessage(
      @Path("userChatId") String userChatId,
      @Path("messageId") String messageId
  );

  @Success
  @GET("/front/v8/user-chats/{userChatId}/messages/{messageId}/translate")
  Observable<TranslationRepo> getTranslatedMessage(
      @Path("userChatId") String userChatId,
      @Path("messageId") String messageId,
      @Query("language") String language
  );

  @POST("/front/v8/user-chats/{userChatId}/messages/{messageId}/form")
  Observable<MessageRepo> submitForm(
      @Path("userChatId") String userChatId,
      @Path("messageId") String messageId,
      @Body RequestBody body
  );

  @Success
  @PATCH("/front/v8/users/me")
  Observable<UserRepo> updateUser(@Body RequestBody body);

  @Success
  @DELETE("/front/v8/users/me/pop-up")
  Observable<Void> closePopUp();

  /**
   * addTags and removeTags share this path and differ only in verb: PATCH adds and DELETE removes.
   * Each list element becomes its own tags query parameter, and both calls return the updated
   * user.
   */
  @Success
  @PATCH("/front/v8/users/me/tags")
  Observable<UserRepo> addTags(@Nullable @Query("tags") List<String> tag);

  @Success
  @DELETE("/front/v8/users/me/tags")
  Observable<UserRepo> removeTags(@Nullable @Query("tags") List<String> tag);

  @GET("/front/v8/user-chats/unread")
  Observable<UserChatsRepo> getUnreadUserChats();

  @GET("/front/v8/channels/{channelId}/operations")
  Observable<ChannelOperationsResponse> getChannelOperations(@Path("channelId") String channelId);

  @GET(API_BASE_PATH + "/managers/operators")
  Observable<OperatorsResponse> getOperators();

  /**
   * Unlike most calls, this path has no /front/v8 prefix; from is sent as a query value.
   */
  @GET("/packages/{packageId}/versions/latest")
  Observable<PackageRepo> getLastestPackage(
      @Path("packageId") String packageId,
      @Query("from") String from
  );
}
