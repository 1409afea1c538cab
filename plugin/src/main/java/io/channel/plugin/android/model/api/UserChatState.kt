/*
 * Gson maps the JSON strings opened and closed onto these two values.
 */
package io.channel.plugin.android.model.api

import io.channel.com.google.gson.annotations.SerializedName

/**
 * State of a user chat.
 */
enum class UserChatState {
    @SerializedName("opened") Opened,
    @SerializedName("closed") Closed
}
