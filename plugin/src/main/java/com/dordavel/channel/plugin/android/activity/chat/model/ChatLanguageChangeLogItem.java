/*
 * A MessageItem built only from a timestamp. The time serves as the sort key, and the time
 * prefixed with the type name serves as the unique key.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;

/**
 * The log row that marks where the chat's language changed, placed by the time of the change.
 */
public class ChatLanguageChangeLogItem implements MessageItem {
  private final long createdAt;

  public ChatLanguageChangeLogItem(long createdAt) {
    this.createdAt = createdAt;
  }

  @Override
  public Long getPrimaryKey() {
    return createdAt;
  }

  @Override
  public String getSecondaryKey() {
    // For example, a createdAt of 1000 gives the key LANGUAGE_CHANGE_LOG1000.
    return MessageType.LANGUAGE_CHANGE_LOG.name() + createdAt;
  }

  @Override
  public MessageType getType() {
    return MessageType.LANGUAGE_CHANGE_LOG;
  }
}
