/*
 * Every row model implements this interface. getType names the kind of row, separately from the
 * two keys.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;

/**
 * One row of the chat list. The primary key orders rows; the secondary key tells rows with the same
 * primary key apart.
 */
public interface MessageItem {
  Long getPrimaryKey();

  String getSecondaryKey();

  MessageType getType();
}
