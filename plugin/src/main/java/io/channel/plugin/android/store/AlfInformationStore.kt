package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.SetStore

/**
 * Store for managing Alf information state.
 * Tracks which chats have hidden the Alf information.
 */
class AlfInformationStore : Store() {

    /**
     * Set of chat IDs where the Alf information has been hidden.
     */
    val hiddenAlfInformationChatIds: SetStore<String> = SetStore()

    /**
     * Clearing here does not notify observers, because SetStore.reset() never calls post().
     */
    override fun reset() {
        hiddenAlfInformationChatIds.reset()
    }

    companion object {
        @JvmStatic
        fun get(): AlfInformationStore {
            return getInstance(AlfInformationStore::class.java)
        }
    }
}
