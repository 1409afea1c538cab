/*
 * Text message waiting to be sent, with an optional Handling attached. The short public
 * constructor stamps the current time, derives a request id from it and starts in WAITING. The
 * long constructor lets callers rebuild an item with a known id and state. Both recreate methods
 * copy every field and keep the id and timestamp, so each copy equals the original.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.type.ContentType;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.enumerate.SendingState;
import com.dordavel.channel.plugin.android.util.Utils;

import io.channel.plugin.android.model.api.Handling;

public class SendTextItem extends SendItem {
  private final Handling handling;

  @Nullable
  private final String text;

  public SendTextItem(
      @Nullable String chatId,
      @Nullable String page,
      @Nullable String text,
      @Nullable Handling handling
  ) {
    this(
        chatId,
        page,
        System.currentTimeMillis(),
        text,
        handling
    );
  }

  private SendTextItem(
      @Nullable String chatId,
      @Nullable String page,
      long createdAt,
      @Nullable String text,
      @Nullable Handling handling
  ) {
    // Utils.generateRequestId receives the same createdAt value that becomes the item's timestamp.
    this(
        chatId,
        page,
        createdAt,
        Utils.generateRequestId(createdAt),
        SendingState.WAITING,
        text,
        handling);
  }

  public SendTextItem(
      @Nullable String chatId,
      @Nullable String page,
      long createdAt,
      @NonNull String requestId,
      @NonNull SendingState sendingState,
      @Nullable String text,
      @Nullable Handling handling
  ) {
    super(chatId, page, createdAt, requestId, sendingState);
    this.text = text;
    this.handling = handling;
  }

  @Override
  @NonNull
  public SendItem recreateWithSendingStateOf(
      @NonNull SendingState sendingState
  ) {
    return new SendTextItem(getChatId(), getPage(), createdAt, requestId, sendingState, text, handling);
  }

  @NonNull
  @Override
  public SendItem recreate() {
    // Unlike recreateWithSendingStateOf, this always resets the state to WAITING.
    return new SendTextItem(getChatId(), getPage(), createdAt, requestId, SendingState.WAITING, text, handling);
  }

  @Nullable
  public String getText() {
    return text;
  }

  @Nullable
  public Handling getHandling() {
    return handling;
  }

  @Override
  public ContentType getContentType() {
    return ContentType.TEXT;
  }

  @Override
  public MessageType getType() {
    return MessageType.SENDING;
  }

  @Override
  public Long getPrimaryKey() {
    // Scales the timestamp by ten, so createdAt 1000 gives primary key 10000.
    return createdAt * 10L;
  }

  @Override
  public boolean shouldShowTempMessage() {
    return true;
  }
}
