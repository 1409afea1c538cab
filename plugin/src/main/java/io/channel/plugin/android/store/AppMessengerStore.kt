/*
 * Holds the collection of app messengers, and reset empties it along with the other stores.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.model.rest.AppMessenger

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.CollectionState

import kotlin.jvm.JvmStatic

internal class AppMessengerStore : Store() {
  val appMessengers = CollectionState<AppMessenger>()

  override fun reset() {
    appMessengers.reset()
  }

  companion object {
    @JvmStatic
    fun get(): AppMessengerStore {
      // Looks up the instance for this class through the base Store.
      return getInstance(AppMessengerStore::class.java)
    }
  }
}
