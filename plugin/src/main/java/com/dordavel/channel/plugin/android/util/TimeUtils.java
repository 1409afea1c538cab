/*
 * Gives Java callers the corrected current time and a formatted datetime, taking the context,
 * language and clock style from global plugin state rather than from parameters.
 */
package com.dordavel.channel.plugin.android.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.dordavel.channel.plugin.android.ChannelIO;

import io.channel.plugin.android.store.SettingsStore;

/**
 * Java-side shortcuts to io.channel.plugin.android.util.TimeUtils, with the app context and the
 * language in SettingsStore filled in.
 */
public class TimeUtils {

  /**
   * The device time corrected by the last server time sync.
   */
  public static long getCurrentTime() {
    return io.channel.plugin.android.util.TimeUtils.INSTANCE.getCurrentTimestamp();
  }

  public static String formatDatetime(Long timestamp) {
    Context context = ChannelIO.getAppContext();
    // Whether the result uses a 24-hour clock follows the device's time format setting, read from
    // the app context on every call.
    return io.channel.plugin.android.util.TimeUtils.formatDatetime(
      context,
      timestamp,
      SettingsStore.get().getLanguage().get(),
      DateFormat.is24HourFormat(context));
  }
}
