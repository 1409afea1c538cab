/*
 * Store of the tracking page's state, with all three states reset together.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.BooleanState
import io.channel.plugin.android.store.state.State

/**
 * The page name reported for tracking: an applied page, or else the default activity name.
 */
class PageStore : Store() {
    /**
     * Stays false until a page is applied; until then defaultTrackActivityName is the name in use.
     */
    val isPageApplied = BooleanState(false)
    val page = State<String>(null)
    val defaultTrackActivityName = State<String>(null)

    override fun reset() {
        isPageApplied.reset()
        page.reset()
        defaultTrackActivityName.reset()
    }

    companion object {
        @JvmStatic
        fun get(): PageStore {
            return getInstance(PageStore::class.java)
        }
    }
}
