package io.channel.plugin.android.enumerate

/**
 * The kind of outside medium a medium link leads to; no value is named in the code yet.
 */
enum class MediumType
