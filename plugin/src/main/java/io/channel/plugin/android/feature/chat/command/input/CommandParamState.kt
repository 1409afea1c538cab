package io.channel.plugin.android.feature.chat.command.input

/**
 * One parameter being filled in the command input.
 */
class CommandParamState
