/*
 * Stamps every outgoing HTTP request with three headers before passing it along the chain: an SDK
 * tag, a host-app tag and the User-Agent. The host-app tag is worked out from the app context once
 * and then reused, while the SDK tag and User-Agent are rebuilt on each call.
 */
package io.channel.plugin.android.network.interceptor

import com.dordavel.channel.plugin.android.ChannelIO

import io.channel.okhttp3.Interceptor
import io.channel.okhttp3.Response

internal class UserAgentInterceptor: Interceptor {

    private val sdkHeader: String
        get() {
            return String.format("android/%s", "13.3.4")
        }

    // cache host app header
    private var cachedHostAppHeader: String? = null
    /**
     * Computed only while the cache is null, so package and version are read once and every later
     * request reuses the stored string.
     */
    private val hostAppHeader: String
        get() {
            if (cachedHostAppHeader == null) {
                val context = ChannelIO.getAppContext()
                val packageName = context?.packageName
                val versionName = context?.packageManager?.getPackageInfo(packageName ?: "", 0)?.versionName
                cachedHostAppHeader = String.format("%s/%s", packageName, versionName)
            }

            return cachedHostAppHeader ?: ""
        }

    private val userAgent: String
        get() {
            // Uses the runtime's default agent string and sends an empty header when that property
            // is unset.
            return System.getProperty("http.agent") ?: ""
        }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("x-channel-sdk", sdkHeader)
            .header("x-host-app", hostAppHeader)
            .header("User-Agent", userAgent)
            .build()

        return chain.proceed(request)
    }
}
