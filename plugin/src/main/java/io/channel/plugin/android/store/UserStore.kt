/*
 * Holds the current user in one nullable State that starts null and that SocketInterceptor
 * replaces whole on user events.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.model.rest.User
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.State

class UserStore : Store() {
    val user = State<User>(null)

    override fun reset() {
        user.reset()
    }

    companion object {
        @JvmStatic
        fun get(): UserStore {
            return getInstance(UserStore::class.java)
        }
    }
}
