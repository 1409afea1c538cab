/*
 * This factory wraps another converter factory. Requests pass through unchanged, while each
 * decoded response that is a BaseRepo calls update before Retrofit hands it on. The stores
 * therefore change as a side effect of every such call.
 */
package io.channel.plugin.android.network

import com.dordavel.channel.plugin.android.model.repo.BaseRepo
import io.channel.okhttp3.RequestBody
import io.channel.okhttp3.ResponseBody
import io.channel.retrofit2.Converter
import io.channel.retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Converts with the given factory; a response body that is a BaseRepo then updates the stores
 * with what it carries.
 */
internal class BaseRepoConverterFactory(
    private val factory: Converter.Factory,
) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? {
        // A null from the inner factory means it cannot handle the type, so this factory declines
        // too and Retrofit tries the next factory.
        val converter = factory.responseBodyConverter(type, annotations, retrofit) ?: return null
        return Converter<ResponseBody, Any?> { body ->
            converter.convert(body)?.also { (it as? BaseRepo)?.update() }
        }
    }

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody>? {
        return factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
    }
}
