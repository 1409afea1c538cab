/*
 * Tracks the socket's status in one EnumState, which reset resets along with the store.
 */
package io.channel.plugin.android.store

import com.dordavel.channel.plugin.android.enumerate.SocketStatus
import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.EnumState

/**
 * The state of the live connection that SocketManager keeps; DISCONNECTED until a first connect,
 * so the first screen that resumes connects.
 */
class SocketStore : Store() {
    val socketState = EnumState(SocketStatus.DISCONNECTED)

    override fun reset() {
        socketState.reset()
    }

    companion object {
        @JvmStatic
        fun get(): SocketStore {
            return getInstance(SocketStore::class.java)
        }
    }
}
