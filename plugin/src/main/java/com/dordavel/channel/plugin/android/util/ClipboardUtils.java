/*
 * Puts plain text on the system clipboard through the plugin's app context, and does nothing until
 * that context exists.
 */
package com.dordavel.channel.plugin.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dordavel.channel.plugin.android.ChannelIO;

public class ClipboardUtils {

  public static void copyToClipBoard(String text) {
    Context context = ChannelIO.getAppContext();
    if (context == null) return;
    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    // The text also serves as the clip's label.
    clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
  }
}
