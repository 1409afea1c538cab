/*
 * Pairs an optional action with the components that one carousel item shows.
 */
package io.channel.plugin.android.model.api

data class CarouselItem(
    val action: Action?,
    val components: List<CarouselComponent>?
)
