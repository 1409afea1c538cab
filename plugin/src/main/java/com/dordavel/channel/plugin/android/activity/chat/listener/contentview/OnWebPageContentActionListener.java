/*
 * A tap passes the page url as a string, while a long press passes nothing.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.contentview;

/**
 * Taps on a message's web page preview.
 */
public interface OnWebPageContentActionListener {
  void onWebPageClick(String url);

  void onWebPageLongClick();
}
