package io.channel.plugin.android.model.api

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
        @io.channel.com.google.gson.annotations.SerializedName("live") Live,
        @io.channel.com.google.gson.annotations.SerializedName("ended") Ended;

        fun isLive(): Boolean = this == Live
    }

    enum class Direction {
        @io.channel.com.google.gson.annotations.SerializedName("inbound") Inbound,
        @io.channel.com.google.gson.annotations.SerializedName("outbound") Outbound;

        fun isOutbound(): Boolean = this == Outbound
    }
}
