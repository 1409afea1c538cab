/*
 * These are the same four form events as OnFormContentActionListener, but each is identified by
 * the whole ChatMessageItem instead of a message id.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.viewholder;

import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;

import io.channel.plugin.android.model.entity.Form;

import java.util.Map;

/**
 * Form events of a message row, keyed by the message's item; values and errors are keyed by the
 * field index.
 */
public interface OnFormActionListener {
  void onFormValuesChange(ChatMessageItem item, Map<Integer, Object> values);

  /**
   * Passes the Form being submitted along with its item.
   */
  void onSubmitForm(ChatMessageItem item, Form form);

  void onRetryForm(ChatMessageItem item);

  void onFormErrorReset(ChatMessageItem item, int index);
}
