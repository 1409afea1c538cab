package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.FooterCategory
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.KeyMapState

import kotlin.jvm.JvmStatic

/**
 * Maps string keys to footer categories; reset clears the map.
 */
internal class FooterCategoryStore : Store() {

    val footerCategoryMap = KeyMapState<String, FooterCategory>()

    override fun reset() {
        footerCategoryMap.reset()
    }

    /**
     * Checks the map's current contents, so it is true both before any load and after reset.
     */
    fun isEmpty(): Boolean {
        return footerCategoryMap.get().isEmpty()
    }

    companion object {
        @JvmStatic
        fun get(): FooterCategoryStore {
            return getInstance(FooterCategoryStore::class.java)
        }
    }
}
