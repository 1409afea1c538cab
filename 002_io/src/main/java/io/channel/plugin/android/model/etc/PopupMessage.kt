package io.channel.plugin.android.model.etc

import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.UserChat

data class PopupMessage(
    val message: Message,
    private val userChat: UserChat?
) {
    /**
     * Rings only when the chat is unhandled or absent and the message isn't marketing.
     */
    val shouldRingAlarm: Boolean
        get() = userChat?.handling == null && message.marketing == null
}
