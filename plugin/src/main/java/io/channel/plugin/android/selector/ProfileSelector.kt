/*
 * Resolves the profile that stands for a person or message author by reading the bot, manager and
 * channel stores. Both lookups fall back to the current channel state when no bot or manager
 * entity is found.
 */
package io.channel.plugin.android.selector

import com.dordavel.channel.plugin.android.model.rest.Message
import io.channel.plugin.android.store.BotStore
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.ManagerStore

import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.model.entity.Entity
import io.channel.plugin.android.model.entity.ProfileEntity

import kotlin.jvm.JvmStatic

object ProfileSelector {
    @JvmStatic
    fun getProfile(personType: String?, personId: String?): ProfileEntity? {
        var entity: Entity? = null
        // Any other personType, including null, leaves entity null, so the channel profile is
        // returned.
        when (personType) {
            "bot" -> {
                entity = BotStore.get().bots[personId]
            }

            "manager" -> {
                val manager: Manager? = ManagerStore.get().managers[personId]
                // Managers shown as the channel fall back to the channel profile
                entity = if (manager?.displayAsChannel == true) null else manager
            }
        }
        return (if (entity == null) ChannelStore.get().channelState.get() else entity) as ProfileEntity?
    }

    @JvmStatic
    fun getMessageAuthorProfile(message: Message?): ProfileEntity? {
        var entity: Entity? = null
        if (message != null) {
            // Here the message's own displayAsChannel flag decides, not the manager's. A null
            // message or an unmatched personType also ends with the channel profile.
            if (message.personType == "manager" && !message.displayAsChannel) {
                entity = ManagerStore.get().managers[message.personId]
            } else if (message.personType == "bot") {
                entity = BotStore.get().bots[message.personId]
            }
        }
        return (if (entity == null) ChannelStore.get().channelState.get() else entity) as ProfileEntity?
    }
}
