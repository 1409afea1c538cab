/*
 * The defaults report no time and no match, so a subclass that overrides neither never joins its
 * neighbours.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import androidx.annotation.Nullable;

/**
 * A row whose bubble can join the rows next to it when they come from the same sender.
 */
public abstract class ConnectableMessageItem {
  @Nullable
  public Long getCreatedAt() {
    return null;
  }

  public boolean isSamePerson(@Nullable Object item) {
    return false;
  }
}
