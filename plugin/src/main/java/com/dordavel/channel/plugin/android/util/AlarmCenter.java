/*
 * Plays the default notification ringtone, throttled through one static timestamp that all callers
 * share under the class lock.
 */
package com.dordavel.channel.plugin.android.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.SystemClock;

/**
 * Rings the device's notification sound for an incoming popup message.
 */
public class AlarmCenter {

  private static long lastAlarmAt = -1;

  /**
   * Rings unless the last ring was less than intervalMillis ago, so a burst of messages rings once.
   */
  public static synchronized void alarm(Context context, long intervalMillis) {
    long now = SystemClock.elapsedRealtime();
    // The value -1 means it has never rung. A skip leaves lastAlarmAt unchanged: with
    // intervalMillis 3000, a ring at 10000 blocks a message at 12000 but not one at 13000. A zero
    // or negative interval never blocks.
    if (lastAlarmAt >= 0 && now - lastAlarmAt < intervalMillis) return;
    lastAlarmAt = now;

    Ringtone ringtone = RingtoneManager.getRingtone(
        context.getApplicationContext(),
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    if (ringtone != null) ringtone.play();
  }
}
