/*
 * Builds one shared OkHttp client and three Retrofit services on top of it. Each service has its
 * own base URL, read from a string resource. All three parse responses with the custom Gson
 * wrapped in BaseRepoConverterFactory. The properties are set up when the object is first
 * accessed. The app context must be available by then, or the built-in default endpoints are used
 * for the life of the process.
 */
package io.channel.plugin.android.network

import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.util.ParseUtils
import io.channel.okhttp3.OkHttpClient
import io.channel.okhttp3.logging.HttpLoggingInterceptor
import io.channel.plugin.android.network.interceptor.LanguageInterceptor
import io.channel.plugin.android.network.interceptor.RetrofitInterceptor
import io.channel.plugin.android.network.interceptor.ServerTimeInterceptor
import io.channel.plugin.android.network.interceptor.UserAgentInterceptor
import io.channel.retrofit2.Retrofit
import io.channel.retrofit2.converter.gson.GsonConverterFactory

internal object ApiService {
    /**
     * Level NONE keeps the interceptor in the chain but makes it write nothing.
     */
    private val loggingInterceptor = HttpLoggingInterceptor().setLevel(
        HttpLoggingInterceptor.Level.NONE
    )

    /**
     * Application interceptors see the request in the order they are added, so logging runs last
     * and sees every header the other four have set.
     */
    private val client = OkHttpClient.Builder()
        .addInterceptor(LanguageInterceptor())
        .addInterceptor(RetrofitInterceptor())
        .addInterceptor(UserAgentInterceptor())
        .addInterceptor(ServerTimeInterceptor())
        .addInterceptor(loggingInterceptor)
        .build()

    /**
     * The base URL is resolved once, during object initialization, and is not re-read afterwards.
     */
    val frontApi = Retrofit.Builder()
        .baseUrl(getFrontBaseUrl())
        .client(client)
        .addConverterFactory(BaseRepoConverterFactory(GsonConverterFactory.create(ParseUtils.getCustomGson())))
        .build()
        .create(ChannelApi::class.java)

    val appStoreApi = Retrofit.Builder()
        .baseUrl(getAppStoreBaseUrl())
        .client(client)
        .addConverterFactory(BaseRepoConverterFactory(GsonConverterFactory.create(ParseUtils.getCustomGson())))
        .build()
        .create(AppStoreApi::class.java)

    val documentApi = Retrofit.Builder()
        .baseUrl(getDocumentBaseUrl())
        .client(client)
        .addConverterFactory(BaseRepoConverterFactory(GsonConverterFactory.create(ParseUtils.getCustomGson())))
        .build()
        .create(DocumentApi::class.java)

    /**
     * Falls back to a built-in endpoint when getAppContext returns null; the two getters below
     * follow the same pattern.
     */
    private fun getFrontBaseUrl(): String {
        val context = ChannelIO.getAppContext()
        return context?.getString(R.string.api_endpoint) ?: "https://api.vendor.example"
    }

    private fun getAppStoreBaseUrl(): String {
        val context = ChannelIO.getAppContext()
        return context?.getString(R.string.app_store_api_endpoint) ?: "https://app-store-api.vendor.example"
    }

    private fun getDocumentBaseUrl(): String {
        val context = ChannelIO.getAppContext()
        return context?.getString(R.string.document_api_endpoint) ?: "https://document-api.vendor.example"
    }
}
