/*
 * Kinds of chat list rows, each tied to a fixed integer that toInt returns and fromId maps back to
 * the constant.
 */
package com.dordavel.channel.plugin.android.activity.chat.type;

import com.dordavel.channel.plugin.android.util.CompareUtils;

public enum MessageType {

  PLACEHOLDER(0),
  DATE(1),
  NEW_MESSAGE_DIVIDER(2),
  TYPING(3),
  SENDING(4),
  USER(6),
  HOST(7),
  FAILED_FILE(9),
  SENDING_FILE(10),
  CLICKED_HANDLING_BUTTON(11),
  HANDLING_BUTTON(12),
  LANGUAGE_CHANGE_LOG(13),
  UNKNOWN(100);

  private final int value;

  MessageType(int value) {
    this.value = value;
  }

  public int toInt() {
    return value;
  }

  @Deprecated
  public boolean isFooter() {
    return CompareUtils.exists(this, new MessageType[]{TYPING, SENDING, SENDING_FILE, FAILED_FILE});
  }

  /**
   * Linear search over values(). An id with no matching constant, such as 5, 8 or -1, yields
   * UNKNOWN.
   */
  public static MessageType fromId(int id) {
    for (MessageType type : values()) {
      if (type.toInt() == id) {
        return type;
      }
    }

    return UNKNOWN;
  }
}
