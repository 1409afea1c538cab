/*
 * Wraps a Typing for the list. Its fixed primary key sits near the maximum, so the row sorts after
 * real messages, and its secondary key comes from the typing id, so each typer gets a separate
 * row.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.etc.Typing;

/**
 * The row that shows someone else is typing in the chat, below the messages and the handling
 * buttons; one per typing id.
 */
public class TypingItem implements MessageItem {
  private final Typing typing;

  public TypingItem(Typing typing) {
    this.typing = typing;
  }

  public Typing getTyping() {
    return typing;
  }

  @Override
  public Long getPrimaryKey() {
    // The primary key is the same for every typer, so only the secondary key tells their rows
    // apart.
    return Long.MAX_VALUE - 2;
  }

  @Override
  public String getSecondaryKey() {
    return MessageType.TYPING.name() + typing.getId();
  }

  @Override
  public MessageType getType() {
    return MessageType.TYPING;
  }
}
