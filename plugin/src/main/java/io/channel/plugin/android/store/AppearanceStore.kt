/*
 * Holds the current UI appearance, which starts as LIGHT.
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.open.model.Appearance
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

import kotlin.jvm.JvmStatic

internal class AppearanceStore : Store() {
    val appearance = State<Appearance>(Appearance.LIGHT)

    /**
     * Left empty on purpose in effect, so the chosen appearance survives a store reset.
     */
    override fun reset() {}

    companion object {
        @JvmStatic
        fun get(): AppearanceStore {
            return getInstance(AppearanceStore::class.java)
        }

        @JvmStatic
        fun getCurrentAppearance(): Appearance =
            get().appearance.get().orElse(Appearance.LIGHT)
    }
}
