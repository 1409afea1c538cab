/*
 * The header is added on the way out, and responses are left untouched; a header the caller set
 * wins.
 */
package io.channel.plugin.android.network.interceptor

import io.channel.okhttp3.Interceptor
import io.channel.okhttp3.Response
import io.channel.plugin.android.store.SettingsStore

/**
 * Asks for answers in the plugin's language (Accept-Language), unless the request names one.
 */
internal class LanguageInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Any non-null value, even an empty one, counts as naming a language, so the request goes
        // on unchanged.
        if (request.header("Accept-Language") != null) {
            return chain.proceed(request)
        }
        return chain.proceed(
            request.newBuilder()
                .header("Accept-Language", SettingsStore.get().language.get().toString())
                .build()
        )
    }
}
