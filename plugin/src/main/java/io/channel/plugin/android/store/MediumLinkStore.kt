/*
 * Holds the medium links in one CollectionState; get reaches the store through getInstance, and
 * reset resets the list.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.MediumLink
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.CollectionState

/**
 * The lounge's medium links, set from each lounge answer.
 */
internal class MediumLinkStore : Store() {
    val mediumLinks = CollectionState<MediumLink>()

    override fun reset() {
        mediumLinks.reset()
    }

    companion object {
        @JvmStatic
        fun get(): MediumLinkStore {
            return getInstance(MediumLinkStore::class.java)
        }
    }
}
