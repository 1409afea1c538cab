/*
 * OkHttp interceptor that stamps the stored session JWT onto each outgoing request as the
 * x-session header.
 */
package io.channel.plugin.android.network.interceptor

import io.channel.okhttp3.Interceptor
import io.channel.okhttp3.Response
import io.channel.plugin.android.global.ChannelFrontJWT

/**
 * Sends the session JWT (x-session) with every request while a user is booted.
 */
internal class RetrofitInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // With ChannelFrontJWT.jwt null the original request proceeds untouched; header() replaces
        // any x-session already set.
        val jwt = ChannelFrontJWT.jwt ?: return chain.proceed(chain.request())
        return chain.proceed(
            chain.request().newBuilder()
                .header("x-session", jwt)
                .build()
        )
    }
}
