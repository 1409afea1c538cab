/*
 * Thin wrapper over android.util.Log with one fixed tag.
 */
package com.dordavel.channel.plugin.android.util;

import android.util.Log;

import com.dordavel.channel.plugin.android.BuildConfig;

/**
 * Plugin log. Debug lines are written only in debug builds; errors always.
 */
public class L {

  private static final String TAG = "ChannelIO";

  public static void d(String message) {
    // String.valueOf turns a null message into the text "null". BuildConfig.DEBUG is the plugin
    // module's build flag.
    if (BuildConfig.DEBUG) Log.d(TAG, String.valueOf(message));
  }

  public static void e(String message) {
    Log.e(TAG, String.valueOf(message));
  }
}
