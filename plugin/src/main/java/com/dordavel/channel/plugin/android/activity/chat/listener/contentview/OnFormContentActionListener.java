/*
 * The content view reports field edits, submits, retries and error clears, and each carries the
 * message id so the receiver can find the form's message.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.contentview;

import io.channel.plugin.android.model.entity.Form;

import java.util.Map;

/**
 * Form events from a message's form view, keyed by the message id.
 */
public interface OnFormContentActionListener {
  void onFormValuesChange(String messageId, Map<Integer, Object> values);

  void onSubmitForm(String messageId, Form form);

  void onRetryForm(String messageId);

  /**
   * The index names the single field whose error is to be cleared.
   */
  void onFormErrorReset(String messageId, int index);
}
