package io.channel.plugin.android.model.api

/**
 * A command of an installed app that the user can pick in the chat input; nothing reads its
 * fields yet.
 */
class Command
