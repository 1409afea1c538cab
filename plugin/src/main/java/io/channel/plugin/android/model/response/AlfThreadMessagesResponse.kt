/*
 * Holds a thread's messages along with the bots and managers that appear in them; update copies
 * the bots and managers into their shared stores.
 */
package io.channel.plugin.android.model.response

import com.dordavel.channel.plugin.android.model.repo.BaseRepo
import com.dordavel.channel.plugin.android.model.rest.Message
import io.channel.plugin.android.model.api.Bot
import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.store.BotStore
import io.channel.plugin.android.store.ManagerStore

internal data class AlfThreadMessagesResponse(
    val messages: List<Message> = listOf(),
    val bots: List<Bot> = listOf(),
    val managers: List<Manager> = listOf()
) : BaseRepo() {
    /**
     * Only bots and managers reach the stores here; this method leaves messages untouched.
     */
    override fun update() {
        BotStore.get().bots.add(bots)
        ManagerStore.get().managers.add(managers)
    }
}
