/*
 * Inflates a fixed layout and binds nothing, so every typing row looks the same whoever is typing.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.base.adapter.BaseViewHolder;

/**
 * The typing row: a note that someone is typing.
 */
public class TypingHolder extends BaseViewHolder {

  private TypingHolder(ViewGroup parent) {
    // Passing false leaves attaching the view to the list, which adds it itself.
    super(LayoutInflater.from(parent.getContext()).inflate(R.layout.ch_holder_item_typing, parent, false));
  }

  public static TypingHolder newInstance(ViewGroup parent) {
    return new TypingHolder(parent);
  }
}
