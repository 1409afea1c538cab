/*
 * Holds the country list, which starts as null rather than empty, so an unset list can be told
 * apart from an empty one.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.model.rest.Country

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

import kotlin.jvm.JvmStatic

internal class CountryStore : Store() {

    val countries = State<List<Country>?>(null)

    override fun reset() {
        countries.reset()
    }

    companion object {
        @JvmStatic
        fun get(): CountryStore {
            return getInstance(CountryStore::class.java)
        }
    }
}
