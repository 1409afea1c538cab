package io.channel.plugin.android.model.api

/**
 * A category of the chat footer; the store keeps them by key and nothing reads their fields yet.
 */
class FooterCategory
