/*
 * Holds feature state: a white-label flag that starts false and an optional quick-publish setting
 * that starts null, and reset restores both.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.model.api.AlfQuickPublish
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

import kotlin.jvm.JvmStatic

internal class FeatureStore: Store() {

    val isWhiteLabelFeatureState = State(false)

    val alfQuickPublishState = State<AlfQuickPublish?>(null)

    override fun reset() {
        isWhiteLabelFeatureState.reset()
        alfQuickPublishState.reset()
    }

    companion object {
        @JvmStatic
        fun get(): FeatureStore {
            return getInstance(FeatureStore::class.java)
        }
    }
}
