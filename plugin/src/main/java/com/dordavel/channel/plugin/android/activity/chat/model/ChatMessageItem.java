/*
 * Wraps a REST Message as a list row. The creation time orders the row, the message id tells it
 * apart from others, and the person type picks the row kind. The constructor parses the blocks
 * once, up front, and isSamePerson lets neighbouring bubbles join.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.rest.Message;

import io.channel.plugin.android.util.MessageParserUtils;

/**
 * A sent message in the chat list: a USER row when the user wrote it, a HOST row otherwise.
 */
public class ChatMessageItem extends ConnectableMessageItem implements MessageItem {
  @NonNull
  private final Message message;

  public ChatMessageItem(@NonNull Message message) {
    this.message = message;
    // The rows show the blocks' parsed text.
    MessageParserUtils.parseBlocks(message.getBlocks(), message.getMarketing(), message.getChatId(), message.getId());
  }

  @NonNull
  public Message getMessage() {
    return message;
  }

  @Override
  public Long getPrimaryKey() {
    return message.getCreatedAt();
  }

  @Override
  public String getSecondaryKey() {
    return message.getId();
  }

  @Override
  public MessageType getType() {
    // Any person type other than exactly "user", including null, gives HOST.
    return "user".equals(message.getPersonType()) ? MessageType.USER : MessageType.HOST;
  }

  @Override
  public Long getCreatedAt() {
    return message.getCreatedAt();
  }

  /**
   * Messages match by person type and id.
   */
  @Override
  public boolean isSamePerson(@Nullable Object item) {
    if (item instanceof ChatMessageItem) {
      Message other = ((ChatMessageItem) item).getMessage();
      // If this message's person type or id is null, it never matches, not even another null.
      return message.getPersonType() != null
          && message.getPersonType().equals(other.getPersonType())
          && message.getPersonId() != null
          && message.getPersonId().equals(other.getPersonId());
    }
    // Anything that is not a ChatMessageItem, including null, returns false.
    return false;
  }
}
