/*
 * Keeps the website URL regexes in a collection that reset clears.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.CollectionState

import kotlin.jvm.JvmStatic
import kotlin.text.Regex

internal class DocumentStore: Store() {
    val webSiteUrlRegexes = CollectionState<Regex>()

    override fun reset() {
        webSiteUrlRegexes.reset()
    }

    companion object {
        @JvmStatic
        fun get(): DocumentStore {
            // Looks up the instance for this class through the base Store.
            return getInstance(DocumentStore::class.java)
        }
    }
}
