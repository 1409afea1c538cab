/*
 * Builds Gson type adapter factories that choose a concrete subclass from the string in each JSON
 * object's "type" field, one factory each for Action, CarouselComponent, Trigger and WamEvent. A
 * caller registers a factory on a GsonBuilder, and every occurrence of the base type, including
 * nested ones, is then resolved by its label. Each call returns a new factory, so builders never
 * share one instance. Labels are case-sensitive and must match exactly.
 */
package io.channel.plugin.android.deserializer

import io.channel.libs.gson.RuntimeTypeAdapterFactory
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.CarouselComponent
import io.channel.plugin.android.model.event.Trigger
import io.channel.plugin.android.model.web_view.WamEvent

object AppCommandRuntimeTypeAdapterFactory {
    @JvmStatic
    fun createActionAdapterFactory(): RuntimeTypeAdapterFactory<Action> {
        // As in Gson's RuntimeTypeAdapterFactory.of(base, field, maintainType), true keeps the
        // "type" field in the object handed to the subtype, so the subclass can read it too.
        return RuntimeTypeAdapterFactory.of(Action::class.java, "type", true)
            .registerSubtype(Action.Command::class.java, "command")
            .registerSubtype(Action.Wam::class.java, "wam")
            .registerSubtype(Action.Web::class.java, "web")
    }

    @JvmStatic
    fun createCarouselComponentAdapterFactory(): RuntimeTypeAdapterFactory<CarouselComponent> {
        // A carousel entry labelled "button" maps to ButtonComponent, so label and class name need
        // not match.
        return RuntimeTypeAdapterFactory.of(CarouselComponent::class.java, "type", true)
            .registerSubtype(CarouselComponent.Image::class.java, "image")
            .registerSubtype(CarouselComponent.Title::class.java, "title")
            .registerSubtype(CarouselComponent.Body::class.java, "body")
            .registerSubtype(CarouselComponent.Price::class.java, "price")
            .registerSubtype(CarouselComponent.ButtonComponent::class.java, "button")
    }

    @JvmStatic
    fun createTriggerAdapterFactory(): RuntimeTypeAdapterFactory<Trigger> {
        return RuntimeTypeAdapterFactory.of(Trigger::class.java, "type", true)
            .registerSubtype(Trigger.Wam::class.java, "wam")
            .registerSubtype(Trigger.Message::class.java, "message")
            .registerSubtype(Trigger.Manual::class.java, "manual")
    }

    @JvmStatic
    fun createWamEventAdapterFactory(): RuntimeTypeAdapterFactory<WamEvent> {
        // The auth-token event uses the camel-case label "onAuthTokenUpdated", unlike the
        // lower-case labels used everywhere else.
        return RuntimeTypeAdapterFactory.of(WamEvent::class.java, "type", true)
            .registerSubtype(WamEvent.Command::class.java, "command")
            .registerSubtype(WamEvent.Close::class.java, "close")
            .registerSubtype(
                WamEvent.AuthTokenUpdated::class.java,
                "onAuthTokenUpdated"
            )
    }
}
