package io.channel.plugin.android.model.response

/**
 * The chat footer categories; nothing reads its fields yet.
 */
class FooterCategoriesResponse
