/*
 * Only ever one of two lists at a time: the commands matching the typed text, or the choices for
 * the focused parameter.
 */
package io.channel.plugin.android.feature.chat.overlay

import io.channel.plugin.android.model.api.Choice
import io.channel.plugin.android.model.api.Command

/**
 * What the card over the chat list shows: the commands that match the typed "/" text, or the
 * choices for the focused command parameter.
 */
sealed interface OverlayState {
    data class Commands(val commands: List<Command>) : OverlayState

    data class Choices(val choices: List<Choice>) : OverlayState
}
