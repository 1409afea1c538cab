package com.dordavel.channel.plugin.android.activity.chat.listener.viewholder;

import com.dordavel.channel.plugin.android.activity.chat.model.SendItem;

/**
 * Taps on a failed send's row: send it again, or drop it from the list.
 */
public interface OnSendingMessageActionListener {
  void onResendClick(SendItem item);

  void onRemoveClick(SendItem item);
}
