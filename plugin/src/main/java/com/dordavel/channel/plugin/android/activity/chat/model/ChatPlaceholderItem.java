package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;

/**
 * The row at the top of a chat that has no messages yet: the channel's description.
 */
public class ChatPlaceholderItem implements MessageItem {
  @Override
  public Long getPrimaryKey() {
    return Long.MIN_VALUE;
  }

  @Override
  public String getSecondaryKey() {
    return MessageType.PLACEHOLDER.name();
  }

  @Override
  public MessageType getType() {
    return MessageType.PLACEHOLDER;
  }
}
