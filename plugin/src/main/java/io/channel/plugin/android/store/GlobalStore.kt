/*
 * Holds app-wide boot, messenger, socket connection and lounge-visit values in state holders;
 * callers reach the instance through get().
 */
package io.channel.plugin.android.store

import io.channel.plugin.android.store.base.Store
import io.channel.plugin.android.store.state.BooleanState
import io.channel.plugin.android.store.state.State

class GlobalStore : Store() {
    val bootState = BooleanState(false)
    val messengerState = BooleanState(false)
    val veilId = State<String>(null)
    val socketUrl = State<String>(null)
    val namespace = State<String>(null)
    val isUnsupportedVersion = BooleanState(false)

    /** 라운지 1회 이상 조회 여부 */
    val loungeVisited = BooleanState(false)

    /**
     * Clears only five of the holders, so bootState and isUnsupportedVersion keep their current
     * values after reset().
     */
    override fun reset() {
        this.veilId.reset()
        this.messengerState.reset()
        this.socketUrl.reset()
        this.namespace.reset()
        this.loungeVisited.reset()
    }

    companion object {
        @JvmStatic
        fun get(): GlobalStore {
            return getInstance(GlobalStore::class.java)
        }
    }
}
