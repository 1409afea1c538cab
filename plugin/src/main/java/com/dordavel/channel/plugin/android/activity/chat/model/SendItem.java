/*
 * Base for an outgoing message that has not finished sending. It holds a request id, a creation
 * time, a sending state and an optional chat id and page, all final. Subclasses make new instances
 * through recreate or recreateWithSendingStateOf instead of changing the state in place. Because
 * equality and the hash use only the request id, such a copy can stand in for the original in
 * hash-based collections.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.type.ContentType;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.enumerate.SendingState;

public abstract class SendItem extends ConnectableMessageItem implements MessageItem {
  @NonNull
  protected final String requestId;
  @NonNull
  protected final Long createdAt;
  @NonNull
  protected final SendingState state;

  @Nullable
  private final String chatId;
  @Nullable
  private final String page;

  protected SendItem(
      @Nullable String chatId,
      @Nullable String page,
      long createdAt,
      @NonNull String requestId,
      @NonNull SendingState sendingState
  ) {
    // Delegates with index 0, so the stored createdAt is exactly the given time.
    this(chatId, page, createdAt, requestId, sendingState, 0);
  }

  protected SendItem(
      @Nullable String chatId,
      @Nullable String page,
      long createdAt,
      @NonNull String requestId,
      @NonNull SendingState sendingState,
      int index
  ) {
    // The index is added to the timestamp to separate items created at the same moment: createdAt
    // 1000 with index 2 is stored as 1002.
    this.createdAt = createdAt + index;
    this.requestId = requestId;
    this.state = sendingState;
    this.chatId = chatId;
    this.page = page;
  }

  @NonNull
  public abstract SendItem recreateWithSendingStateOf(
      @NonNull SendingState sendingState
  );

  @NonNull
  public abstract SendItem recreate();

  @Override
  public String getSecondaryKey() {
    return this.requestId;
  }

  @NonNull
  public String getRequestId() {
    return this.requestId;
  }

  @Override
  @NonNull
  public Long getCreatedAt() {
    return this.createdAt;
  }

  @NonNull
  public SendingState getState() {
    return this.state;
  }

  @Nullable
  public String getChatId() {
    return this.chatId;
  }

  @Nullable
  public String getPage() {
    return this.page;
  }

  /**
   * Any SendItem counts as the same sender. A ChatMessageItem counts only when its type is USER,
   * and a ClickedHandlingButtonItem only when it has a request id. Anything else, including null,
   * does not count.
   */
  @Override
  public boolean isSamePerson(@Nullable Object item) {
    if (item instanceof SendItem) {
      return true;
    }
    if (item instanceof ChatMessageItem) {
      return ((ChatMessageItem) item).getType() == MessageType.USER;
    }
    if (item instanceof ClickedHandlingButtonItem) {
      return ((ClickedHandlingButtonItem) item).getRequestId() != null;
    }
    return false;
  }

  public abstract ContentType getContentType();

  public abstract boolean shouldShowTempMessage();

  /**
   * Equality and the hash depend on requestId alone. Copies made by recreate or
   * recreateWithSendingStateOf therefore compare equal to the original whatever their state.
   */
  @Override
  public boolean equals(@Nullable Object obj) {
    if (obj instanceof SendItem) {
      SendItem object = (SendItem) obj;
      return requestId.equals(object.requestId);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return requestId.hashCode();
  }
}
