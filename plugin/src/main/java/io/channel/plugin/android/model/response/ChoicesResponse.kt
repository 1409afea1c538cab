package io.channel.plugin.android.model.response

/**
 * The choices a command's auto-complete returns; nothing reads its fields yet.
 */
class ChoicesResponse
