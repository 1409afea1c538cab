/*
 * Parses a bot message JSON with a Gson built from CarouselDeserializer and the action adapter
 * factory. These two registrations let the carousel and the polymorphic button actions be read.
 * The first test reads the ids, blocks, a web button action and the carousel, and then checks that
 * firstItemSummary joins the first card's title, discount rate and sale price. The second test
 * checks that PopupMessage rings its alarm for a plain message but not for one carrying a
 * marketing object.
 */
package io.channel.plugin.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordavel.channel.plugin.android.model.rest.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.channel.com.google.gson.Gson;
import io.channel.com.google.gson.GsonBuilder;
import io.channel.plugin.android.deserializer.AppCommandRuntimeTypeAdapterFactory;
import io.channel.plugin.android.deserializer.CarouselDeserializer;
import io.channel.plugin.android.model.api.Action;
import io.channel.plugin.android.model.api.Carousel;
import io.channel.plugin.android.model.api.CarouselPreviewExtensionsKt;
import io.channel.plugin.android.model.etc.PopupMessage;

/**
 * A message as the API sends it, read by Gson with the project's deserializers, then used by the
 * first-commit carousel summary and popup alarm rule.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJsonTest {

    /**
     * Holds one text block, one web button and a carousel of one card whose price has sale,
     * original and discount values; both tests read this message.
     */
    private static final String CAROUSEL_MESSAGE = "{"
            + "\"id\":\"m1\",\"channelId\":\"c1\",\"chatId\":\"uc1\","
            + "\"personType\":\"bot\",\"personId\":\"FRONTALF-1\",\"createdAt\":1700000000000,"
            + "\"blocks\":[{\"type\":\"text\",\"value\":\"Hello\"}],"
            + "\"buttons\":[{\"title\":\"Open\",\"colorVariant\":\"cobalt\","
            + "\"action\":{\"type\":\"web\",\"attributes\":{\"url\":\"https://example.com\"}}}],"
            + "\"carousel\":{\"items\":[{\"components\":["
            + "{\"type\":\"title\",\"value\":\"Shoes\"},"
            + "{\"type\":\"price\",\"salePrice\":\"9,000\",\"originalPrice\":\"10,000\",\"discountRate\":\"10%\"}"
            + "]}]}"
            + "}";

    /**
     * The factory is what lets the button's action come out as Action.Web, chosen by its type
     * field, and the deserializer reads the carousel.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Carousel.class, new CarouselDeserializer())
            .registerTypeAdapterFactory(AppCommandRuntimeTypeAdapterFactory.createActionAdapterFactory())
            .create();

    @Test
    public void readsCarouselAndButtonsOfAMessage() {
        Message message = gson.fromJson(CAROUSEL_MESSAGE, Message.class);

        assertEquals("uc1", message.getChatId());
        // createdAt is read as a Long, so the assertion compares boxed values.
        assertEquals(Long.valueOf(1700000000000L), message.getCreatedAt());
        assertTrue(message.hasBlocks());
        assertEquals("text", message.getBlocks().get(0).getType());

        Action action = message.getButtons().get(0).getAction();
        assertTrue(action instanceof Action.Web);
        assertEquals("https://example.com", ((Action.Web) action).getAttributes().getUrl());

        // Parts are separated by two spaces, and originalPrice is left out here. For example,
        // title Shoes, rate 10% and sale price 9,000 give Shoes  10%  9,000.
        assertEquals("Shoes  10%  9,000",
                CarouselPreviewExtensionsKt.firstItemSummary(message.getCarousel()));
    }

    @Test
    public void popupRingsOnlyForAPlainMessage() {
        Message plain = gson.fromJson(CAROUSEL_MESSAGE, Message.class);
        // A message with only ids and a marketing object; both PopupMessage instances get null as
        // their second argument.
        Message marketing = gson.fromJson(
                "{\"id\":\"m2\",\"chatId\":\"uc1\",\"marketing\":{\"type\":\"campaign\",\"id\":\"7\"}}",
                Message.class);

        assertTrue(new PopupMessage(plain, null).getShouldRingAlarm());
        assertFalse(new PopupMessage(marketing, null).getShouldRingAlarm());
        // The marketing object's type field is read exactly as sent.
        assertEquals("campaign", marketing.getMarketing().getType());
    }
}
