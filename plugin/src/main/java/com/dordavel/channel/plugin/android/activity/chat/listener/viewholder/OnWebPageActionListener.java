package com.dordavel.channel.plugin.android.activity.chat.listener.viewholder;

/**
 * A link in a message, or its web page preview, was tapped.
 */
public interface OnWebPageActionListener {
  void onUrlClick(String url);
}
