/*
 * Button data: a required title and action plus an optional color variant.
 */
package io.channel.plugin.android.model.api

data class Button(
    val title: String,
    val colorVariant: String?,
    val action: Action
)
