/*
 * Holds a carousel's items, and the list itself may be null.
 */
package io.channel.plugin.android.model.api

data class Carousel(
    val items: List<CarouselItem>?
)
