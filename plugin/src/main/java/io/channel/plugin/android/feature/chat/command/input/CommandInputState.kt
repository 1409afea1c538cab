/*
 * Holds the footer's command input as an immutable value that ChatPresenter replaces through copy.
 * The focus stores only a chip id, so focusedParam resolves it against the current params.
 * remainingParams compares definition ids with the chips to find the parameters still to add.
 */
package io.channel.plugin.android.feature.chat.command.input

import io.channel.plugin.android.model.api.Choice
import io.channel.plugin.android.model.api.Command

/**
 * The footer's command input: the chosen command, its parameters as chips, the element that holds
 * the focus and the choices offered for it.
 */
data class CommandInputState(
    val command: Command,
    val params: List<CommandParamState> = emptyList(),
    val focusedElement: FocusedElement = FocusedElement.Placeholder,
    val choices: List<Choice> = emptyList()
) {
    /**
     * Sealed, so a when over the focus covers both the placeholder and a chip.
     */
    sealed interface FocusedElement {
        /** The input after the chips. */
        object Placeholder : FocusedElement

        data class Param(val id: String) : FocusedElement
    }

    /**
     * Null while the placeholder has the focus, or when no chip has the focused id.
     */
    val focusedParam: CommandParamState?
        get() = (focusedElement as? FocusedElement.Param)?.let { focused -> params.firstOrNull { it.id == focused.id } }

    /** The parameters not yet added as chips. */
    val remainingParams get() = command.paramDefinitions.orEmpty().filter { definition -> params.none { it.id == definition.id } }
}
