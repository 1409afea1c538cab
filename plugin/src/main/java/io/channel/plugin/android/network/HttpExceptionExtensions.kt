/*
 * Turns an HTTP error body into an ExceptionResponse, giving null when there is no response, no
 * body, or the body cannot be read.
 */
package io.channel.plugin.android.network

import com.dordavel.channel.plugin.android.model.error.ExceptionResponse
import com.dordavel.channel.plugin.android.util.ParseUtils
import io.channel.retrofit2.HttpException

internal fun HttpException.parseExceptionResponse(): ExceptionResponse? {
    return response()?.errorBody()?.let {
        // runCatching turns a failed body read into null.
        val errorBodyString = kotlin.runCatching {
            it.string()
        }.getOrNull()

        errorBodyString?.let {
            ParseUtils.parseJson(it, ExceptionResponse::class.java)
        }
    }
}
