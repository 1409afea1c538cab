@file:JvmName("ChatDateIndicatorScrollListenerKt")

package io.channel.plugin.android.feature.chat.view

import com.dordavel.channel.plugin.android.activity.chat.model.ChatLanguageChangeLogItem
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem
import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem

/**
 * Other item types yield null, and the indicator's top-down scan skips them.
 */
internal fun MessageItem.createdAtOrNull(): Long? = when (this) {
    is ChatMessageItem -> createdAt
    is SendItem -> createdAt
    is ChatLanguageChangeLogItem -> primaryKey
    else -> null
}
