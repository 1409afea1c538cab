/*
 * Stores each pair under its own first element, so a lookup by key returns the whole pair; upserts
 * that change it call post(), and reset clears it without notifying.
 */
package io.channel.plugin.android.store.state

import java.util.concurrent.ConcurrentHashMap

/**
 * Pairs held by their first element; a later pair with the same first element replaces the
 * earlier one.
 */
class PairMapState<K : Any, V : Any> : BaseState<Map<K, Pair<K, V>>>() {

    private val map = ConcurrentHashMap<K, Pair<K, V>>()

    /**
     * Returns a copy, so the caller never sees later changes.
     */
    override fun get(): Map<K, Pair<K, V>> {
        return map.toMap()
    }

    /**
     * A null key finds nothing.
     */
    operator fun get(key: K?): Pair<K, V>? {
        return key?.let { map[it] }
    }

    /**
     * Observers are notified only when the stored pair changes.
     */
    fun upsert(pair: Pair<K, V>) {
        // A pair equal in both elements to the stored one is silent; the same key with a different
        // second element replaces it and notifies.
        if (map.put(pair.first, pair) != pair) {
            post()
        }
    }

    override fun reset() {
        map.clear()
    }
}
