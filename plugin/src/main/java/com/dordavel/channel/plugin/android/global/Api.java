/*
 * Wraps REST calls as typed requests. Each static factory takes an Observable from one of three
 * lazily created service interfaces and wraps it in either Api or ApiCaller. An Api moves the work
 * onto the io scheduler, delivers results on the Android main thread and buffers under
 * backpressure. runBy and cancelBy record the action that owns the request and the actions that
 * cancel it, and run hands all of this to Action.apiSubscribe. Both setters must be called before
 * run, because run reads the fields at the moment it is called.
 */
package com.dordavel.channel.plugin.android.global;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.model.repo.EmptyRepo;
import com.dordavel.channel.plugin.android.model.repo.LoungeChatsRepo;
import com.dordavel.channel.plugin.android.model.repo.LoungeMediaRepo;
import com.dordavel.channel.plugin.android.model.repo.ManagersRepo;
import com.dordavel.channel.plugin.android.model.repo.MessageRepo;
import com.dordavel.channel.plugin.android.model.repo.MessagesRepo;
import com.dordavel.channel.plugin.android.model.repo.PackageRepo;
import com.dordavel.channel.plugin.android.model.repo.PluginRepo;
import com.dordavel.channel.plugin.android.model.repo.TranslationRepo;
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo;
import com.dordavel.channel.plugin.android.model.repo.UserChatsRepo;
import com.dordavel.channel.plugin.android.model.repo.UserRepo;
import com.dordavel.channel.plugin.android.model.rest.AppMessengerUri;
import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.model.rest.Language;
import com.dordavel.channel.plugin.android.network.ApiCaller;
import com.dordavel.channel.plugin.android.network.ChannelApi;
import com.dordavel.channel.plugin.android.network.MediaChannelApi;
import com.dordavel.channel.plugin.android.network.ProgressRequestBody;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.network.ServiceFactory;
import com.dordavel.channel.plugin.android.network.SimpleChannelApi;
import com.dordavel.channel.plugin.android.open.callback.BootCallback;
import com.dordavel.channel.plugin.android.open.config.BootConfig;
import com.dordavel.channel.plugin.android.util.BootManager;
import com.dordavel.channel.plugin.android.util.CompareUtils;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.okhttp3.RequestBody;
import com.dordavel.retrofit2.http.Body;
import com.dordavel.retrofit2.http.Header;
import com.dordavel.rx.Observable;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.android.schedulers.AndroidSchedulers;
import com.dordavel.rx.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class Api<E> {
    /**
     * Each service is created by its getter on first use and then reused for every later call.
     * Nothing in this class resets them.
     */
    @Nullable
    private static ChannelApi channelApi;
    @Nullable
    private static SimpleChannelApi simpleChannelApi;
    @Nullable
    private static MediaChannelApi mediaChannelApi;

    /**
     * Both stay null unless runBy or cancelBy is called, and they are passed to
     * Action.apiSubscribe as they are.
     */
    @Nullable
    private ActionType actionType;
    @Nullable
    private ActionType[] cancelTypes;
    /**
     * The scheduler wrapping is applied once in the constructor. Each run call subscribes to this
     * same chain again.
     */
    private Observable<E> observable;

    /**
     * Only the first call pays for ServiceFactory.create. After that, callers get the stored
     * instance.
     */
    public static ChannelApi getApi() {
        if (channelApi == null) {
            channelApi = ServiceFactory.create();
        }
        return channelApi;
    }

    public static SimpleChannelApi getSimpleApi() {
        if (simpleChannelApi == null) {
            simpleChannelApi = ServiceFactory.simpleCreate();
        }
        return simpleChannelApi;
    }

    public static MediaChannelApi getMediaApi() {
        if (mediaChannelApi == null) {
            mediaChannelApi = ServiceFactory.mediaCreate();
        }
        return mediaChannelApi;
    }

    public static boolean isRunning(ActionType type) {
        return Action.isRunning(type);
    }

    public Api(Observable<E> observable) {
        // onBackpressureBuffer queues items from a fast source rather than failing.
        // subscribeOn(io) keeps the network work off the main thread, and observeOn(mainThread)
        // lets subscriber callbacks touch views.
        this.observable = observable
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sets the action type this request runs under.
     */
    public Api<E> runBy(ActionType actionType) {
        this.actionType = actionType;
        return this;
    }

    /**
     * Sets the action types that cancel this request.
     */
    public Api<E> cancelBy(ActionType... cancelTypes) {
        this.cancelTypes = cancelTypes;
        return this;
    }


    /**
     * subscription 으로 요청을 run 합니다.
     * run the api request
     */
    public Subscription run(RestSubscriber<E> sub) {
        // Returns the Subscription so a caller can end the request early. actionType and
        // cancelTypes may still be null here.
        return Action.apiSubscribe(observable, sub, actionType, cancelTypes);
    }

    /**
     * callback 이 필요없는 요청들에 사용
     * use the method when the call does not expect any callback
     */
    public Subscription run() {
        // The empty subscriber still subscribes, so the request is sent and its result is simply
        // ignored.
        RestSubscriber<E> emptySub = new RestSubscriber<>();
        return Action.apiSubscribe(observable, emptySub, actionType, cancelTypes);
    }


    //<editor-fold desc="REST API">

    /**
     * On production release builds the package version is checked before booting.
     */
    public static Api<PluginRepo> boot(@Nullable BootConfig config,
                                       @Nullable BootCallback bootCallback) {
        // Each isSame test is given the same literal twice. The first branch fetches the latest
        // package for this plugin id and version, and BootManager.isValidVersion can reject it.
        // Only then does it boot and check the plugin. A filter that returns false ends the chain
        // without an item, so bootPlugin is never reached after a rejected version.
        Api<PluginRepo> result;
        if (CompareUtils.isSame("production", "production")
                && CompareUtils.isSame("release", "release")) {
            result = new Api<>(
                    Api.getApi().getLastestPackage("com.dordavel.channel.plugin.android", "10.0.6")
                            .filter(it -> BootManager.isValidVersion(it, config, bootCallback))
                            .flatMap(it -> BootManager.bootPlugin(config))
                            .filter(it -> BootManager.isValidPlugin(it, bootCallback)));
        } else {
            // Without the version check, the plugin boots directly and only the plugin filter
            // applies.
            result = new Api<>(
                    BootManager.bootPlugin(config)
                            .filter(it -> BootManager.isValidPlugin(it, bootCallback)));
        }

        return result;
    }

    public static Api<EmptyRepo> sendToken(@Body RequestBody body, @Header("x-session") String jwt) {
        return new Api<>(getApi().sendToken(body, jwt));
    }


    public static Api<Void> trackEvent(String pluginKey, String eventName, String entity, String jwt) {
        // Uses the simple service rather than the main one, as touch does.
        return new Api<>(getSimpleApi().trackEvent(pluginKey, eventName, entity, jwt));
    }

    /**
     * @param order        sort order of returning lists chat
     * @param pivotId      request offset
     * @param fetchingSize request size of userChats
     */
    public static Api<UserChatsRepo> getUserChats(String order, String pivotId, Integer fetchingSize) {
        return new Api<>(getApi().getUserChats(order, pivotId, fetchingSize));
    }

    public static Api<UserRepo> touch(String pluginKey, String jwt) {
        return new Api<>(getSimpleApi().touch(pluginKey, jwt));
    }

    public static Api<UserChatRepo> getUserChat(String userChatId) {
        return new Api<>(getApi().getUserChat(userChatId));
    }

    public static Api<UserChatRepo> getPopUpChat(String userChatId) {
        return new Api<>(getApi().getPopUpChat(userChatId));
    }

    public static Api<MessageRepo> sendMessage(String userChatId, RequestBody body) {
        return new Api<>(getApi().sendMessage(userChatId, body));
    }

    public static Api<MessageRepo> uploadFile(String profileId, String userChatId, @Nullable String revisionId, String requestId, ProgressRequestBody body) {
        // Two steps: the file goes to the media API first, and its result is then sent as a
        // message with the same userChatId and requestId. A failed upload never sends
        // a message.
        return new Api<>(getMediaApi().uploadFile(profileId, userChatId, body.getName(), body)
                .flatMap(file -> getApi().sendMessage(userChatId, RequestUtils.form().
                        set("requestId", requestId).
                        set("files", Collections.singletonList(file)).create())));
    }

    /**
     * Same call as read2, but wrapped in Api, so it gets the io and main-thread schedulers and the
     * action wiring of run.
     */
    public static Api<Void> read(String userChatId) {
        return new Api<>(getApi().read(userChatId));
    }

    public static Api<TranslationRepo> getTranslatedMessage(String userChatId, String messageId, String lang) {
        return new Api<>(getApi().getTranslatedMessage(userChatId, messageId, lang));
    }

    public static Api<List<Country>> getCountries() {
        return new Api<>(getApi().getCountries());
    }

    public static Api<UserRepo> updateUser(RequestBody body) {
        return new Api<>(getApi().updateUser(body));
    }

    /**
     * Same request as updateUser, but wrapped in ApiCaller. The constructor of this class, with
     * its schedulers and backpressure buffer, is not applied.
     */
    public static ApiCaller<UserRepo> updateUser2(RequestBody body) {
        return new ApiCaller<>(getApi().updateUser(body));
    }

    public static Api<Void> closePopUp() {
        return new Api<>(getApi().closePopUp());
    }

    public static ApiCaller<AppMessengerUri> getMessengerConnect2(String appMessengerName) {
        return new ApiCaller<>(getApi().getMessengerConnect(appMessengerName));
    }

    public static Api<Void> sendCampaignClickEvent(String campaignId, String userId, String userChatId, @Nullable String url) {
        return new Api<>(getApi().campaignClick(campaignId, userId, userChatId, url));
    }

    public static Api<Void> sendCampaignViewEvent(String campaignId, String userChatId) {
        return new Api<>(getApi().campaignView(campaignId, userChatId));
    }

    public static Api<Void> oneTimeMsgClick(String oneTimeMessageId, String userId, String userChatId, @Nullable String url) {
        return new Api<>(getApi().oneTimeMsgClick(oneTimeMessageId, userId, userChatId, url));
    }

    public static Api<Void> oneTimeMsgView(String oneTimeMessageId, String userChatId) {
        return new Api<>(getApi().oneTimeMsgView(oneTimeMessageId, userChatId));
    }

    public static Api<Void> sendMarketingEvent(String channelId, RequestBody body) {
        return new Api<>(getApi().sendMarketingEvent(channelId, body));
    }

    public static Api<UserRepo> addTags(@Nullable List<String> tags) {
        return new Api<>(getApi().addTags(tags));
    }

    public static Api<UserRepo> removeTags(@Nullable List<String> tags) {
        return new Api<>(getApi().removeTags(tags));
    }

    /**
     * token may be null and is passed through to the service unchanged.
     */
    public static Api<Void> deleteToken(String key, @Nullable String token) {
        return new Api<>(getApi().deleteToken(key, token));
    }

    public static Api<ManagersRepo> getManagers(List<String> ids) {
        return new Api<>(getApi().getManagers(ids));
    }
    //</editor-fold>

    //<editor-fold desc="RX Api">
    public static ApiCaller<LoungeMediaRepo> getLoungeMedia(String pluginKey, List<String> status) {
        return new ApiCaller<>(getApi().getLoungeMedia(
                pluginKey, status));
    }

    public static ApiCaller<MessagesRepo> getMessages2(String userChatId, @Nullable String pivotId, Integer fetchingSize, String order) {
        return new ApiCaller<>(getApi().getMessages(
                userChatId, pivotId, fetchingSize, order));
    }

    public static ApiCaller<MessageRepo> deleteMessage2(String userChatId, String messageId) {
        return new ApiCaller<>(
                getApi().deleteMessage(userChatId, messageId));
    }

    public static ApiCaller<MessageRepo> submitForm(String userChatId, String messageId, RequestBody body) {
        return new ApiCaller<>(
                getApi().submitForm(userChatId, messageId, body));
    }

    /**
     * Sends the same read request as read, but returns an ApiCaller instead of an Api.
     */
    public static ApiCaller<Void> read2(String userChatId) {
        return new ApiCaller<>(getApi().read(userChatId));
    }

    public static ApiCaller<Void> readAll() {
        return new ApiCaller<>(getApi().readAll());
    }

    public static ApiCaller<LoungeChatsRepo> getLoungeData2(String pluginKey, @Nullable String order) {
        // zip emits only after both calls have emitted. It pairs the lounge result with a user
        // chat page fetched with order DESC, no pivot and a fetch size of 50, and builds one
        // LoungeChatsRepo from them. If either call fails, the combined call fails.
        return new ApiCaller<>(
                Observable.zip(
                        getApi().getLounge(pluginKey, order),
                        getApi().getUserChats("DESC", null, 50),
                        LoungeChatsRepo::new));
    }

    public static ApiCaller<List<Language>> getAvailableLanguages() {
        return new ApiCaller<>(getApi().getAvailableLanguages());
    }


    public static ApiCaller<Void> leaveUserChat(String userChatId) {
        return new ApiCaller<>(getApi().leaveUserChat(userChatId));
    }


    public static ApiCaller<UserChatRepo> handleUserChat(String userChatId, @Nullable String order) {
        return new ApiCaller<>(getApi().handleUserChat(userChatId, order));
    }
    //</editor-fold>
}
