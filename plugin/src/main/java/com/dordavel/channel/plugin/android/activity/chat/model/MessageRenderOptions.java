/*
 * Immutable set of per-message rendering flags: whether a bubble joins its neighbours above and
 * below, whether the message opens or closes a context run, how its time is shown, and whether
 * user messages sit before and after it. The constructor fixes every value and the getters only
 * read them; UserMessageTextView.setBubbleStyle, for example, reads connectBubbleToTop and
 * connectBubbleToBottom.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import io.channel.plugin.android.feature.chat.enumerate.TimeVisibility;

public class MessageRenderOptions {
  private final boolean connectBubbleToTop;
  private final boolean connectBubbleToBottom;
  private final boolean isHeadOfContext;
  private final boolean isTailOfContext;
  private final TimeVisibility timeVisibility;
  private final boolean hasPrevUserMessage;
  private final boolean hasNextUserMessage;

  /**
   * The parameters come in a different order from the fields, head and tail first and then the two
   * connect flags, so positional boolean arguments are easy to swap.
   */
  public MessageRenderOptions(
      boolean isHeadOfContext,
      boolean isTailOfContext,
      boolean connectBubbleToTop,
      boolean connectBubbleToBottom,
      TimeVisibility timeVisibility,
      boolean hasPrevUserMessage,
      boolean hasNextUserMessage
  ) {
    this.isHeadOfContext = isHeadOfContext;
    this.isTailOfContext = isTailOfContext;
    this.connectBubbleToTop = connectBubbleToTop;
    this.connectBubbleToBottom = connectBubbleToBottom;
    this.timeVisibility = timeVisibility;

    this.hasPrevUserMessage = hasPrevUserMessage;
    this.hasNextUserMessage = hasNextUserMessage;
  }

  public boolean connectBubbleToTop() {
    return connectBubbleToTop;
  }

  public boolean connectBubbleToBottom() {
    return connectBubbleToBottom;
  }

  public boolean isHeadOfContext() {
    return isHeadOfContext;
  }

  public boolean isTailOfContext() {
    return isTailOfContext;
  }

  public boolean hasPrevUserMessage() {
    return hasPrevUserMessage;
  }

  public boolean hasNextUserMessage() {
    return hasNextUserMessage;
  }

  public TimeVisibility getTimeVisibility() {
    return timeVisibility;
  }
}
