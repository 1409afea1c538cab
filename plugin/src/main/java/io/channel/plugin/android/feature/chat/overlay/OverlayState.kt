package io.channel.plugin.android.feature.chat.overlay

/**
 * What the card over the chat list shows; the contract only passes it along.
 */
class OverlayState
