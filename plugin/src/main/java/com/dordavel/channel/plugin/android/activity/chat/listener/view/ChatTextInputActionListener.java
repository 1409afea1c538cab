/*
 * There are three callbacks, and only the send tap carries data: the message text to send.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.view;

/**
 * Button taps in the chat text input.
 */
public interface ChatTextInputActionListener {
  void onAttachmentButtonClick();

  void onCancelFrontAlf();

  void onSendClick(String message);
}
