/*
 * Picks the profiles and title that a chat header shows, from the channel, manager, operator and
 * language stores combined by Binder4, and passes them to the action callback. The choice lambda
 * reads the mutable userChat field each time it runs. setUserChat swaps that field and then calls
 * revoke on the store binder, and unbind releases the binder.
 */
package io.channel.plugin.android.feature.chat.binder

import com.dordavel.channel.plugin.android.bind.Binder
import com.dordavel.channel.plugin.android.bind.StoreBinder
import com.dordavel.channel.plugin.android.model.rest.UserChat
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.ManagerStore
import io.channel.plugin.android.store.SettingsStore
import com.dordavel.channel.plugin.android.store.binder.Binder4
import com.dordavel.rx.functions.Action2
import io.channel.plugin.android.enumerate.ExpectedResponseDelay
import io.channel.plugin.android.model.entity.ProfileEntity

internal class ChatHeaderBinder(
    private var userChat: UserChat?,
    private var action: Action2<List<ProfileEntity?>, String?>
) : Binder() {
    private val binder: StoreBinder = Binder4(
        ChannelStore.get().channelState,
        ManagerStore.get().managers,
        ManagerStore.get().operators,
        SettingsStore.get().language
    ).bind { channel, managers, operators, language ->
        val inOperation = channel?.inOperation ?: false
        val expectedResponseDelay = ExpectedResponseDelay.fromValue(channel?.expectedResponseDelay)

        when {
            // The branches are checked in order, so an assignee wins over operators, and the
            // channel is the fallback.
            userChat == null -> {
                action.call(emptyList(), null)
            }

            userChat?.assigneeId != null -> {
                // If the assignee id is not in managers, the list holds one null entry and the
                // title is null.
                val assignee = managers?.get(userChat?.assigneeId)
                if (assignee?.displayAsChannel == true) {
                    action.call(listOf(channel), channel?.name)
                } else {
                    action.call(listOf(assignee), assignee?.name)
                }
            }

            // Show the first two operators while the channel is operating without delay
            operators != null && operators.size >= 2 && inOperation && expectedResponseDelay != ExpectedResponseDelay.Delayed -> {
                // The size check above guarantees indices 0 and 1 exist, so three operators yield
                // the first two in list order.
                action.call(operators.toList().subList(0, 2), channel?.name)
            }

            else -> {
                action.call(listOf(channel), channel?.name)
            }
        }
    }

    fun setUserChat(userChat: UserChat?) {
        this.userChat = userChat
        binder.revoke()
    }

    override fun unbind() {
        binder.unbind()
    }
}
