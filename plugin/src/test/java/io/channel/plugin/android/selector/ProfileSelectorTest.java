/*
 * Checks ProfileSelector.getMessageAuthorProfile against stores filled by hand. ChannelStore holds
 * one channel and ManagerStore one manager, and each message is parsed from minimal JSON carrying
 * only an id, a manager person type, a person id and the displayAsChannel flag.
 */
package io.channel.plugin.android.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.util.ParseUtils;

import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.model.api.Manager;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.ManagerStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Messages read from API JSON get their author's profile from the stores: the manager, unless
 * the message is shown as the channel or the manager is unknown.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSelectorTest {

  /**
   * displayAsChannel is joined in as a bare JSON boolean, and personId as a quoted string.
   */
  private static Message message(String personId, boolean displayAsChannel) {
    return ParseUtils.parseJson("{\"id\":\"m1\",\"personType\":\"manager\",\"personId\":\"" + personId
        + "\",\"displayAsChannel\":" + displayAsChannel + "}", Message.class);
  }

  @Test
  public void managerMessagesShowTheManagerOrFallBackToTheChannel() {
    Channel channel = new Channel("c1", "Shop", null, null, null, null, null, 0.5, true, null);
    Manager ann = new Manager("mg1", "Ann", null, false);
    ChannelStore.get().getChannelState().set(channel);
    ManagerStore.get().getManagers().add(Arrays.asList(ann));

    // Four cases: a known manager resolves to itself, and displayAsChannel true returns the
    // channel even for that known manager. The unknown id mg2 also falls back to the channel, and
    // so does a null message, which is checked here by the channel's name.
    assertSame(ann, ProfileSelector.getMessageAuthorProfile(message("mg1", false)));
    assertSame(channel, ProfileSelector.getMessageAuthorProfile(message("mg1", true)));
    assertSame(channel, ProfileSelector.getMessageAuthorProfile(message("mg2", false)));
    assertEquals("Shop", ProfileSelector.getMessageAuthorProfile(null).getName());
  }
}
