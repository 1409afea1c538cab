/*
 * A meet message carries its state (live or ended) and an optional front part with its direction
 * and engaged time. isLive and isOutbound are plain equality checks.
 */
package io.channel.plugin.android.model.api

import io.channel.com.google.gson.annotations.SerializedName

/**
 * A call (meet) shown as a message.
 */
data class MessageMeet(
    val state: State,
    val front: Front?
) {
    data class Front(
        val direction: Direction,
        val engagedAt: Long?
    )

    enum class State {
        @SerializedName("live") Live,
        @SerializedName("ended") Ended;

        fun isLive(): Boolean = this == Live
    }

    enum class Direction {
        @SerializedName("inbound") Inbound,
        @SerializedName("outbound") Outbound;

        fun isOutbound(): Boolean = this == Outbound
    }
}
