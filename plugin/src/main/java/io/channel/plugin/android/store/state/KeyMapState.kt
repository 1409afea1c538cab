package io.channel.plugin.android.store.state

import java.util.concurrent.ConcurrentHashMap

/**
 * Values held by key.
 */
class KeyMapState<K : Any, V : Any> : BaseState<Map<K, V>>() {

    private val map = ConcurrentHashMap<K, V>()

    /**
     * Returns a copy, so the caller never sees later changes.
     */
    override fun get(): Map<K, V> {
        return map.toMap()
    }

    override fun reset() {
        map.clear()
    }
}
