/*
 * A single callback that carries the id of the message the tapped button belongs to, together with
 * the Action that button holds.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.contentview;

import io.channel.plugin.android.model.api.Action;

/**
 * Callback from a message's action buttons.
 */
public interface OnActionButtonContentActionListener {
  void onActionButtonClick(String messageId, Action action);
}
