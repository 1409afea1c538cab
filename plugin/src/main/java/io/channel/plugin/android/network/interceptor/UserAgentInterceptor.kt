/*
 * Adds three headers to each outgoing OkHttp request: an SDK tag built from the build's version
 * constant, a host-app tag of package name and version name, and the JVM's http.agent property as
 * User-Agent. The host-app value is built on first use and cached in a field for the interceptor's
 * lifetime.
 */
package io.channel.plugin.android.network.interceptor

import com.dordavel.channel.plugin.android.BuildConfig
import com.dordavel.channel.plugin.android.ChannelIO

import io.channel.okhttp3.Interceptor
import io.channel.okhttp3.Response

internal class UserAgentInterceptor : Interceptor {
    private var hostAppHeader: String? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("x-channel-sdk", getSdkHeader())
            .header("x-host-app", getHostAppHeader())
            .header("User-Agent", getUserAgent())
            .build()
        return chain.proceed(request)
    }

    private fun getUserAgent(): String {
        // Falls back to an empty string when the property is unset, so header() always gets a
        // non-null value.
        return System.getProperty("http.agent") ?: ""
    }

    private fun getSdkHeader(): String {
        return String.format("android/%s", BuildConfig.CHANNEL_IO_VERSION)
    }

    private fun getHostAppHeader(): String {
        if (hostAppHeader == null) {
            val context = ChannelIO.getAppContext()
            val packageName = context?.packageName
            val packageInfo = context?.packageManager?.getPackageInfo(context.packageName, 0)
            val versionName = packageInfo?.versionName
            // A null context or package info is interpolated as the text null, so the result can
            // be "null/null", and that string is still cached.
            hostAppHeader = "$packageName/$versionName"
        }

        // The field is non-null after the block above; the elvis only satisfies the nullable type.
        return hostAppHeader ?: ""
    }
}
