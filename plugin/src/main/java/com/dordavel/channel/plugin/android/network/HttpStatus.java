/*
 * Maps raw status codes to the few named ones.
 */
package com.dordavel.channel.plugin.android.network;

import androidx.annotation.Nullable;

/**
 * HTTP status codes the plugin treats on their own.
 */
public enum HttpStatus {
    PAYMENT_REQUIRED(402);

    private final int code;

    HttpStatus(int code) {
        this.code = code;
    }

    @Nullable
    public static HttpStatus fromCode(int code) {
        // Linear scan of values(): 402 gives PAYMENT_REQUIRED, and any other code, including -1,
        // gives null.
        for (HttpStatus status : values()) {
            if (status.code == code) {
                return status;
            }
        }
        return null;
    }
}
