/*
 * Keeps a collection of website URL regexes in a store reached through get(), and empties that
 * collection when reset() runs.
 */
package com.dordavel.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.CollectionState

class DocumentStore : Store() {
    companion object {
        @JvmStatic
        fun get(): DocumentStore {
            // The instance is looked up by passing this class to getInstance.
            return getInstance(DocumentStore::class.java)
        }
    }

    val webSiteUrlRegexes = CollectionState<Regex>()

    /**
     * Reset must clear every state this store holds.
     */
    override fun reset() {
        webSiteUrlRegexes.reset()
    }
}
