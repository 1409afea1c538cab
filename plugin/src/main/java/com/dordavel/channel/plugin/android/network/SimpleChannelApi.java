/*
 * Retrofit interface for three form-encoded POST calls (boot, event tracking and touch) whose
 * paths reuse ChannelApi.API_BASE_PATH. Each @Field becomes a name=value pair in the URL-encoded
 * body, and a field that is null is left out.
 */
package com.dordavel.channel.plugin.android.network;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.annotation.Success;
import com.dordavel.channel.plugin.android.model.repo.PluginRepo;
import com.dordavel.channel.plugin.android.model.repo.UserRepo;
import com.dordavel.retrofit2.http.Field;
import com.dordavel.retrofit2.http.FormUrlEncoded;
import com.dordavel.retrofit2.http.Header;
import com.dordavel.retrofit2.http.POST;
import com.dordavel.retrofit2.http.Path;
import com.dordavel.rx.Observable;

public interface SimpleChannelApi {

    /**
     * Nearly every argument is nullable: unset member, unsubscribe, profile and veil fields are
     * simply omitted from the form. The Booleans are sent as the text true or false, and profile
     * must already be a serialized string.
     */
    @FormUrlEncoded @Success @POST(ChannelApi.API_BASE_PATH + "/elastic/plugins/{key}/boot")
    Observable<PluginRepo> boot(@Header("Accept-Language") @Nullable String acceptLanguage,
                                @Path("key") @Nullable String key,
                                @Field("memberId") @Nullable String memberId,
                                @Field("memberHash") @Nullable String memberHash,
                                @Field("unsubscribeEmail") @Nullable Boolean unsubscribeEmail,
                                @Field("unsubscribeTexting") @Nullable Boolean unsubscribeTexting,
                                @Field("profile") @Nullable String profile,
                                @Field("veilId") @Nullable String veilId
    );

    /**
     * The session travels as a sessionJWT form field, not as the x-session header used by the
     * ChannelApi token calls.
     */
    @FormUrlEncoded @Success @POST(ChannelApi.API_BASE_PATH + "/channels/{channelId}/events")
    Observable<Void> trackEvent(@Path("channelId") String channelId,
                                @Field("name") String eventName,
                                @Field("property") String property,
                                @Field("sessionJWT") String sessionJWT);

    @FormUrlEncoded @Success @POST(ChannelApi.API_BASE_PATH + "/channels/{channelId}/touch")
    Observable<UserRepo> touch(@Path("channelId") String channelId,
                               @Field("sessionJWT") String sessionJWT);

}
