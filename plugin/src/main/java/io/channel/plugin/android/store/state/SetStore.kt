/*
 * Exposes a MutableSet that forwards each operation to the wrapped set, which by default is a
 * concurrent set backed by ConcurrentHashMap and so rejects null elements. Only add and remove
 * call post(), and only when the set actually changed; the bulk methods, clear, reset and removals
 * through the iterator change the contents without posting.
 */
package io.channel.plugin.android.store.state

import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

open class SetStore<T : Any>(
    private val set: MutableSet<T> = Collections.newSetFromMap(ConcurrentHashMap()),
) : BaseState<Set<T>>(), MutableSet<T> {
    override val size: Int
        get() = set.size

    override fun addAll(elements: Collection<T>): Boolean {
        return set.addAll(elements)
    }

    override fun clear() {
        set.clear()
    }

    override fun contains(element: T): Boolean {
        return element?.let { set.contains(it) } ?: false
    }

    override fun containsAll(elements: Collection<T>): Boolean {
        return set.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return set.isEmpty()
    }

    override fun iterator(): MutableIterator<T> {
        return set.iterator()
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        return set.removeAll(elements)
    }

    override fun retainAll(elements: Collection<T>): Boolean {
        return set.retainAll(elements)
    }

    override fun add(element: T): Boolean {
        return set.add(element).also { if (it) post() }
    }

    override fun remove(element: T): Boolean {
        return element?.let { set.remove(it).also { if (it) post() } } ?: false
    }

    /**
     * Returns a copy, so later changes to the store do not alter a set that was already handed
     * out.
     */
    override fun get(): Set<T> {
        return set.toSet()
    }

    override fun reset() {
        set.clear()
    }
}
