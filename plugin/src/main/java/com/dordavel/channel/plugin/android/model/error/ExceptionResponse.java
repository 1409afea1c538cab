/*
 * No setter or constructor fills these fields. They stay null unless set by reflection, as JSON
 * deserialization does.
 */
package com.dordavel.channel.plugin.android.model.error;

import androidx.annotation.Nullable;

/**
 * The error body of a failed API call.
 */
public class ExceptionResponse {

    @Nullable
    private String type;
    @Nullable
    private String message;

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
