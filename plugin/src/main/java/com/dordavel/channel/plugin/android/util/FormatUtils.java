/*
 * Turns a millisecond media duration into a clock-style label.
 */
package com.dordavel.channel.plugin.android.util;

import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FormatUtils {

  /**
   * Formats a media duration in milliseconds as "m:ss", or "h:mm:ss" from one hour. A missing or
   * zero duration (an image) gives null.
   */
  @Nullable
  public static String formatDuration(@Nullable Long durationMillis) {
    if (durationMillis == null || durationMillis <= 0) return null;
    // Fractions of a second are dropped. 3725000 ms is 3725 s and gives "1:02:05", 65000 gives
    // "1:05", and 500 gives "0:00".
    long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMillis);
    long hours = totalSeconds / 3600;
    long minutes = (totalSeconds % 3600) / 60;
    long seconds = totalSeconds % 60;
    // Locale.US keeps the digits ASCII whatever the device language.
    if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
    return String.format(Locale.US, "%d:%02d", minutes, seconds);
  }
}
