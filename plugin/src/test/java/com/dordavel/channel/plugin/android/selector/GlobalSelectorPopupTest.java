/*
 * Sets a channel in ChannelStore, parses a bot message and binds a listener through
 * GlobalSelector. It then sets and clears the popup in PopupStore, idling the main looper after
 * each change so the listener runs before the next step.
 */
package com.dordavel.channel.plugin.android.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.open.model.PopupData;
import com.dordavel.channel.plugin.android.util.ParseUtils;

import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.model.etc.PopupMessage;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.PopupStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A popup message put in PopupStore reaches the host as PopupData, named and pictured by its
 * author (here the channel) and carrying the message's text; clearing the popup tells no one.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSelectorPopupTest {

  @Test
  public void popupInTheStoreReachesTheHostAsPopupData() {
    // The name and avatar URL set here are the values asserted on the PopupData below.
    ChannelStore.get().getChannelState().set(
        new Channel("c1", "Shop", "https://cdn.test/shop.png", null, null, null, null, 0.5, true, null));
    Message message = ParseUtils.parseJson("{\"id\":\"m1\",\"chatId\":\"uc1\",\"personType\":\"bot\","
        + "\"personId\":\"b1\",\"blocks\":[{\"type\":\"text\",\"value\":\"Hello there\"}]}", Message.class);
    List<PopupData> heard = new ArrayList<>();

    Binder binder = GlobalSelector.bindPopup(heard::add);
    PopupStore.get().getPopupMessage().set(new PopupMessage(message, null));
    shadowOf(Looper.getMainLooper()).idle();
    // Setting the popup to null must reach no listener call, which the size check of 1 below
    // proves.
    PopupStore.get().getPopupMessage().set(null);
    shadowOf(Looper.getMainLooper()).idle();
    // Unbinding before the asserts stops any later store change from reaching the list.
    binder.unbind();

    assertEquals(1, heard.size());
    PopupData popup = heard.get(0);
    assertEquals("uc1", popup.getChatId());
    assertEquals("Shop", popup.getName());
    assertEquals("https://cdn.test/shop.png", popup.getAvatarUrl());
    assertEquals("Hello there", popup.getContent());
    assertNull(PopupStore.get().getPopupMessage().get());
  }
}
