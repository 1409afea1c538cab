/*
 * Keeps values by key in a concurrent map and calls post() on each upsert that changes the stored
 * value; reset clears it without notifying.
 */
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

    /**
     * Observers are notified only when the stored value changes.
     */
    fun upsert(key: K, value: V) {
        // put returns the previous value, so an equal value already under the key is silent.
        if (map.put(key, value) != value) {
            post()
        }
    }

    override fun reset() {
        map.clear()
    }
}
