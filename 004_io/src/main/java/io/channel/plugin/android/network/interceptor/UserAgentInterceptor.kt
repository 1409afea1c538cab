/*
 * Adds three headers to every request that passes through it: a fixed SDK tag, the host app's
 * package name and version name, and the JVM http.agent property as User-Agent.
 */
package io.channel.plugin.android.network.interceptor

import com.dordavel.channel.plugin.android.ChannelIO
import io.channel.okhttp3.Interceptor
import io.channel.okhttp3.Response

internal class UserAgentInterceptor : Interceptor {
    private val SDK_HEADER: String
        get() = String.format("android/%s", "13.4.1")
    /**
     * Backing cache for HOST_HEADER, so the package lookup runs only while this is still null.
     */
    private var hostHeader: String? = null
    private val HOST_HEADER: String
        get() {
            if (hostHeader == null) {
                val context = ChannelIO.getAppContext()
                val version = context?.let {
                    it.packageManager?.getPackageInfo(
                        it.packageName,
                        0
                    )?.versionName
                }
                // For package com.example at version 2.0 this yields "com.example/2.0".
                hostHeader = String.format("%s/%s", context?.packageName, version)
            }
            return hostHeader ?: ""
        }
    private val USER_AGENT: String
        get() = System.getProperty("http.agent") ?: ""

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()

        // header() replaces any existing value of the same name instead of adding a second one.
        requestBuilder
            .header("x-channel-sdk", SDK_HEADER)
            .header("x-host-app", HOST_HEADER)
            .header("User-Agent", USER_AGENT)

        return chain.proceed(requestBuilder.build())
    }

}
