/*
 * Keeps a list snapshot of a collection and calls post() only when a set brings different
 * contents; reset empties it without notifying.
 */
package io.channel.plugin.android.store.state

/**
 * Holds a read-only copy of the last collection set; empty until set.
 */
class CollectionState<T> : BaseState<Collection<T>>() {

    @Volatile
    private var items: List<T> = emptyList()

    override fun get(): Collection<T> {
        return items
    }

    /**
     * A null collection counts as empty. Observers are notified only when the items change.
     */
    @Synchronized
    fun set(items: Collection<T>?) {
        // toList copies the collection, so later changes to the caller's collection never reach
        // the stored items.
        val newItems = items?.toList() ?: emptyList()
        // List equality compares elements in order, so the same items in a new order count as a
        // change.
        if (this.items != newItems) {
            this.items = newItems
            post()
        }
    }

    override fun reset() {
        items = emptyList()
    }
}
