package io.channel.plugin.android.presentation.common.message.model

/**
 * The badge a message row may carry. No row builds one yet, so it holds nothing.
 */
class BadgeItem
