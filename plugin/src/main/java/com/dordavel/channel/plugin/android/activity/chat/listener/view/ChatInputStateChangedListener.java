/*
 * A single callback that carries the input's text after each change.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.view;

/**
 * Hears each change of the chat input's text.
 */
public interface ChatInputStateChangedListener {
  void onChatInputStateChanged(String text);
}
