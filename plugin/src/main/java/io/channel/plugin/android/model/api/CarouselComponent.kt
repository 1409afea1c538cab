/*
 * Models the parts a carousel item can show. Each variant of the sealed interface returns a fixed
 * type string from the companion constants, so the tag always matches the class and a when over
 * the interface can be exhaustive.
 */
package io.channel.plugin.android.model.api

import com.dordavel.channel.plugin.android.model.rest.File

sealed interface CarouselComponent {
    val type: String

    companion object {
        const val TYPE_IMAGE = "image"
        const val TYPE_TITLE = "title"
        const val TYPE_BODY = "body"
        const val TYPE_PRICE = "price"
        const val TYPE_BUTTON = "button"
    }

    data class Image(
        val value: File?
    ): CarouselComponent {
        override val type: String get() = TYPE_IMAGE
    }

    data class Title(
        val value: String?,
    ): CarouselComponent {
        override val type: String get() = TYPE_TITLE
    }

    data class Body(
        val value: String?
    ): CarouselComponent {
        override val type: String get() = TYPE_BODY
    }

    /**
     * All three prices are nullable strings, with no numeric form or check.
     */
    data class Price(
        val salePrice: String?,
        val originalPrice: String?,
        val discountRate: String?,
    ): CarouselComponent {
        override val type: String get() = TYPE_PRICE
    }

    data class ButtonComponent(
        val value: Button?
    ): CarouselComponent {
        override val type: String get() = TYPE_BUTTON
    }
}
