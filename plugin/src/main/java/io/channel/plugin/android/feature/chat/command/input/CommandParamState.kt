/*
 * Pairs a parameter definition with the text the user typed and the value sent for it, keyed by
 * the definition's id.
 */
package io.channel.plugin.android.feature.chat.command.input

import io.channel.plugin.android.model.api.ParamDefinition

/**
 * One parameter being filled in the command input: the text shown and the value sent.
 */
data class CommandParamState(
    val definition: ParamDefinition,
    val text: String = "",
    val value: Any? = null
) {
    /**
     * A chip's id is its definition's id, so two chips of one definition share an id, and id-based
     * replacement changes both.
     */
    val id: String get() = definition.id

    /** The typed text, read as the parameter's type. */
    fun withText(text: String) = copy(text = text, value = ParamDefinition.TypedValue.create(definition.type, text).value)
}
