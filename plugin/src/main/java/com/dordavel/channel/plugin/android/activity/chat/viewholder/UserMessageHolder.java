/*
 * Binds a ChatMessageItem into the shared user bubble. Reactions are set first, then either the
 * deleted label or the content. A giant-emoji message shows its first block large and hides the
 * blocks; any other message shows its blocks and hides the emoji view. The message is kept for
 * long clicks, attachment taps and the base holder's getMessage, and is dropped on recycle.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnMessageActionListener;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRenderOptions;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;

/**
 * A message the user sent: its text (or giant emoji), files, web page and reactions, or the
 * deleted label. A long click asks the listener for the message's dialog.
 */
public class UserMessageHolder extends AbsUserMessageHolder {

  @Nullable
  private final OnMessageActionListener listener;

  @Nullable
  private Message message;

  private UserMessageHolder(View itemView, @Nullable OnMessageActionListener listener) {
    super(itemView, listener);
    this.listener = listener;
  }

  public void bind(ChatMessageItem item, MessageRenderOptions messageRenderOptions) {
    super.bind(item.getCreatedAt(), messageRenderOptions, false);

    this.message = item.getMessage();
    // Reactions are set before the deleted check, so a deleted message still shows them.
    setReactions(message.getReactions());

    if (message.isDeleted()) {
      setDeleteMessage();
      // Returns early, so none of the content below is bound for a deleted message.
      return;
    }

    if (message.hasGiantEmoji()) {
      // Only the first block becomes the giant emoji.
      setGiantEmoji(message.getBlocks().get(0));
      hideBlocks();
    } else {
      setBlocks(message.getBlocks());
      hideGiantEmoji();
    }
    if (message.getWebPage() != null) {
      setWebPage(message.getId(), message.getWebPage());
    }
    // The holder passes itself as the attachment listener, so taps arrive in onAttachmentClick
    // below.
    setAttachments(message.getId(), message.getFiles(), this);
  }

  @Override
  public boolean onLongClick(View v) {
    // When there is no listener, no message or no dialog, this returns false and leaves the long
    // click unconsumed.
    if (listener != null && message != null) {
      Dialog dialog = listener.onMessageLongClick(message);
      if (dialog != null) {
        dialog.show();
        return true;
      }
    }
    return false;
  }

  @Override
  public void onAttachmentClick(File attachment) {
    // Runs the base handling first, then adds the message for the outer listener.
    super.onAttachmentClick(attachment);
    if (listener != null && message != null) {
      listener.onAttachmentClick(attachment, message);
    }
  }

  @Nullable
  @Override
  protected Message getMessage() {
    return message;
  }

  @Override
  protected void onRecycled() {
    super.onRecycled();
    // Clearing the message makes long clicks and attachment taps do nothing until the next bind.
    message = null;
  }

  public static UserMessageHolder newInstance(ViewGroup parent, @Nullable OnMessageActionListener listener) {
    return new UserMessageHolder(getItemView(parent), listener);
  }
}
