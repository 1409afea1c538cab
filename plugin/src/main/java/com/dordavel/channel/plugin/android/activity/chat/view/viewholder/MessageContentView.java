/*
 * Lets a row treat its content parts alike through clear, resetView and setVisibility. Android's
 * View already supplies setVisibility, so content views get it without writing it.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.viewholder;

/**
 * A content part of a message row (attachments, web page, giant emoji, carousel) that the row
 * empties and hides before each bind.
 */
public interface MessageContentView {
  /**
   * Drops what the last bind put in.
   */
  void clear();

  /**
   * Returns the view to its unbound look.
   */
  void resetView();

  void setVisibility(int visibility);
}
