/*
 * Turns any request failure into one exception type. from() keeps an existing RetrofitException as
 * it is. It takes the code and error message from an HttpException, and gives every other
 * throwable status -1. The status checks then read that code, and the timeout check reads the kept
 * cause.
 */
package com.dordavel.channel.plugin.android.network;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.model.error.ExceptionResponse;
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.okhttp3.ResponseBody;
import com.dordavel.retrofit2.HttpException;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * A failed request: the HTTP status code when the server answered, with the message of its error
 * body, or the cause when it did not.
 */
public class RetrofitException extends RuntimeException {

    /**
     * Marks a failure with no HTTP response, so both range checks are false and getHttpStatus is
     * null.
     */
    private static final int NO_STATUS = -1;

    private final int statusCode;

    private RetrofitException(@Nullable String message, int statusCode, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public static RetrofitException from(Throwable throwable) {
        if (throwable instanceof RetrofitException) {
            return (RetrofitException) throwable;
        }
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            String message = httpException.message();
            // The response or its error body may be absent, and then the HTTP message stays.
            ResponseBody errorBody = httpException.response() != null ? httpException.response().errorBody() : null;
            try {
                ExceptionResponse response = errorBody != null
                        ? ParseUtils.parseJson(errorBody.string(), ExceptionResponse.class)
                        : null;
                // The body's message replaces the HTTP message only when the body parsed and has a
                // message.
                if (response != null && response.getMessage() != null) {
                    message = response.getMessage();
                }
            } catch (IOException ignored) {
                // an unreadable error body keeps the HTTP message
            }
            return new RetrofitException(message, httpException.code(), throwable);
        }
        return new RetrofitException(throwable.getMessage(), NO_STATUS, throwable);
    }

    @Nullable
    public HttpStatus getHttpStatus() {
        return HttpStatus.fromCode(statusCode);
    }

    public boolean is4xxClientError() {
        return statusCode >= 400 && statusCode < 500;
    }

    public boolean is5xxServerError() {
        return statusCode >= 500 && statusCode < 600;
    }

    /**
     * True when the wrapped cause is a SocketTimeoutException, which from() keeps as the cause;
     * for example, a read timeout gives status -1 and true here.
     */
    public boolean isConnectionTimeOutError() {
        return getCause() instanceof SocketTimeoutException;
    }
}
