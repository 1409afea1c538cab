package io.channel.plugin.android.model.api

/**
 * A category of the chat footer, kept by key in FooterCategoryStore.
 */
data class FooterCategory(
    val key: String,
    val name: String?
)
