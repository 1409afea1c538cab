/*
 * Only the type of a Handling is kept; its buttons are dropped.
 */
package io.channel.plugin.android.model.api

/**
 * The handling sent along with a message that answers it.
 */
data class HandlingInfo(
    val type: String?
) {
    constructor(handling: Handling) : this(handling.type)
}
