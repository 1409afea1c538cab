/*
 * Implementers get one boolean for each change of the input's typing state.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener;

/**
 * Hears whether the chat input holds text, as the user types.
 */
public interface TypingListener {
  void onTypingStateChange(boolean isTyping);
}
