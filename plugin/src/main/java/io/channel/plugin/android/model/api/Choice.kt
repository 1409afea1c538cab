package io.channel.plugin.android.model.api

/**
 * One allowed value of a command parameter; nothing reads its fields yet.
 */
class Choice
