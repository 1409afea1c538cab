/*
 * The id is the only member required, so any model that has one can implement this.
 */
package io.channel.plugin.android.model.entity

/**
 * A model with an id, so stores can keep it in a map by id.
 */
interface Entity {
    val id: String
}
