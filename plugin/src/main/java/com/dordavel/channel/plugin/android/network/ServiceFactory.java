/*
 * Each factory method builds a fresh OkHttp client and Retrofit instance, so nothing is shared
 * between the returned APIs. All three use the same base URL, the shared custom Gson, and an
 * RxJava adapter that subscribes calls on the io scheduler. They differ only in timeout and in
 * whether the session header is added.
 */
package com.dordavel.channel.plugin.android.network;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.okhttp3.OkHttpClient;
import com.dordavel.okhttp3.Request;
import com.dordavel.retrofit2.Retrofit;
import com.dordavel.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.dordavel.rx.schedulers.Schedulers;
import com.dordavel.retrofit2.converter.gson.GsonConverterFactory;

import io.channel.plugin.android.global.ChannelFrontJWT;

import java.util.concurrent.TimeUnit;

/**
 * Builds the Retrofit clients of the front API (base URL: the api_endpoint string resource).
 * ChannelApi and MediaChannelApi requests carry the session JWT in the x-session header;
 * SimpleChannelApi sends it in its form fields, so its client adds none.
 */
public class ServiceFactory {

    private static final int TIMEOUT_SECONDS = 30;
    /**
     * Uploads get four times the normal 30 seconds, applied alike to connect, read and write.
     */
    private static final int MEDIA_TIMEOUT_SECONDS = 120;

    public static ChannelApi create() {
        return retrofit(sessionClient(TIMEOUT_SECONDS)).create(ChannelApi.class);
    }

    public static SimpleChannelApi simpleCreate() {
        return retrofit(client(TIMEOUT_SECONDS).build()).create(SimpleChannelApi.class);
    }

    public static MediaChannelApi mediaCreate() {
        return retrofit(sessionClient(MEDIA_TIMEOUT_SECONDS)).create(MediaChannelApi.class);
    }

    private static Retrofit retrofit(OkHttpClient client) {
        // The base URL is read from resources on every call, and Retrofit requires it to end with
        // a slash.
        return new Retrofit.Builder()
                .baseUrl(ChannelIO.getAppContext().getString(R.string.api_endpoint))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(ParseUtils.getCustomGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    private static OkHttpClient.Builder client(int timeoutSeconds) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
    }

    private static OkHttpClient sessionClient(int timeoutSeconds) {
        return client(timeoutSeconds)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The JWT is read when each request is sent, not when the client is built, so
                    // a token set later still reaches requests from an existing client.
                    String jwt = ChannelFrontJWT.getJwt();
                    // A request that already carries x-session keeps its own value, and with no
                    // JWT the request goes out unchanged.
                    if (jwt != null && request.header("x-session") == null) {
                        request = request.newBuilder().header("x-session", jwt).build();
                    }
                    return chain.proceed(request);
                })
                .build();
    }
}
