package io.channel.plugin.android.model.response

import io.channel.plugin.android.model.api.FooterCategory

/**
 * The chat footer categories.
 */
data class FooterCategoriesResponse(
    val footerCategories: List<FooterCategory>?
)
