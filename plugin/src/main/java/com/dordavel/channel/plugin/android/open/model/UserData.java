/*
 * Holds a map of user fields and turns it into a JSON request body on demand; getRequestBody is
 * the only output, and it gives null rather than an empty body when there is nothing to send.
 */
package com.dordavel.channel.plugin.android.open.model;

import androidx.annotation.Nullable;

import com.dordavel.okhttp3.MediaType;
import com.dordavel.okhttp3.RequestBody;

import java.util.Map;

import io.channel.com.google.gson.Gson;

/**
 * The fields a host app wants changed on the user, sent as the JSON body of the update request.
 */
public class UserData {

    @Nullable
    private final Map<String, Object> fields;

    public UserData(@Nullable Map<String, Object> fields) {
        // Stored without copying, so later changes to the caller's map show up in the body.
        this.fields = fields;
    }

    /**
     * Null when there is nothing to send.
     */
    @Nullable
    public RequestBody getRequestBody() {
        if (fields == null || fields.isEmpty()) {
            return null;
        }
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(fields));
    }
}
