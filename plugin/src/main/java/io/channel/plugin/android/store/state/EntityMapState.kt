/*
 * Keeps entities in a concurrent map by id and calls post() once for each upsert, add or remove
 * that actually changes the map; reset clears it without notifying.
 */
package io.channel.plugin.android.store.state

import io.channel.plugin.android.model.entity.Entity
import java.util.concurrent.ConcurrentHashMap

/**
 * Entities held by id; a later entity with the same id replaces the earlier one.
 */
class EntityMapState<T : Entity> : BaseState<Map<String, T>>() {

    private val map = ConcurrentHashMap<String, T>()

    /**
     * Returns a copy, so the caller never sees later changes.
     */
    override fun get(): Map<String, T> {
        return map.toMap()
    }

    /**
     * A null id finds nothing.
     */
    operator fun get(id: String?): T? {
        return id?.let { map[it] }
    }

    /**
     * A null entity is ignored. Observers are notified only when the stored entity changes.
     */
    fun upsert(entity: T?) {
        // put returns the entity it replaced, so putting an entity equal to the stored one gives
        // no notification.
        if (entity != null && map.put(entity.id, entity) != entity) {
            post()
        }
    }

    /**
     * Upserts all entities and notifies observers once, if any stored entity changed. A null
     * collection (a list missing from a response) adds nothing.
     */
    fun add(entities: Collection<T>?) {
        var changed = false
        // All entities are put before the single post(), so observers see the whole batch at once;
        // with duplicate ids in one batch, the last one stays.
        entities?.forEach { if (map.put(it.id, it) != it) changed = true }
        if (changed) post()
    }

    fun remove(entity: T) {
        // Removal goes by id alone, so any entity stored under that id is dropped, and an id that
        // isn't there is silent.
        if (map.remove(entity.id) != null) {
            post()
        }
    }

    override fun reset() {
        map.clear()
    }
}
