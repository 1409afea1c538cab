/*
 * Screen measurements from a context's display metrics, plus a lock-screen check that uses the
 * plugin's global app context.
 */
package com.dordavel.channel.plugin.android.util.draw;

import android.app.KeyguardManager;
import android.content.Context;

import com.dordavel.channel.plugin.android.ChannelIO;

public class Display {

  public static int getWidth(Context context) {
    // Values are in pixels and swap when the device rotates.
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  public static int getHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  /**
   * True while the lock screen is showing. Before the plugin is initialized it is false.
   */
  public static boolean isLocked() {
    Context context = ChannelIO.getAppContext();
    if (context == null) return false;
    KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    // A missing keyguard service also reads as unlocked.
    return keyguardManager != null && keyguardManager.isKeyguardLocked();
  }
}
