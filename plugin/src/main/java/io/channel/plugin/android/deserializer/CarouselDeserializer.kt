/*
 * Turns a JSON element into a Carousel with a private Gson that knows the polymorphic Action and
 * CarouselComponent hierarchies, and ignores the outer deserialization context.
 */
package io.channel.plugin.android.deserializer

import io.channel.com.google.gson.Gson
import io.channel.com.google.gson.GsonBuilder
import io.channel.com.google.gson.JsonDeserializationContext
import io.channel.com.google.gson.JsonDeserializer
import io.channel.com.google.gson.JsonElement
import io.channel.com.google.gson.ToNumberPolicy
import io.channel.plugin.android.model.api.Carousel
import java.lang.reflect.Type

class CarouselDeserializer : JsonDeserializer<Carousel> {

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapterFactory(AppCommandRuntimeTypeAdapterFactory.createActionAdapterFactory())
        .registerTypeAdapterFactory(AppCommandRuntimeTypeAdapterFactory.createCarouselComponentAdapterFactory())
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
        .create()

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Carousel {
        return gson.fromJson(json, Carousel::class.java)
    }
}
