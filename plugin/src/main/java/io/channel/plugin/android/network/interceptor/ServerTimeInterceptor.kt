/*
 * Reads the Date header of every response and hands its epoch milliseconds to
 * TimeUtils.syncServerTime, returning the response unchanged.
 */
package io.channel.plugin.android.network.interceptor

import io.channel.okhttp3.Interceptor
import io.channel.okhttp3.Response
import io.channel.plugin.android.util.TimeUtils

/**
 * Keeps the device's offset from the server clock, read from each response's Date header.
 */
internal class ServerTimeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // getDate gives null when the header is absent or unparseable, and then no sync happens.
        response.headers().getDate("Date")?.let {
            TimeUtils.syncServerTime(it.time)
        }
        return response
    }
}
