/*
 * Attachment taps arrive together with the Message that owns them, so the receiver has the
 * message's context. Video opens pass only the file and a start position given as a long.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.viewholder;

import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;

/**
 * Taps on a message's attachments; videos open at a start position.
 */
public interface OnAttachmentActionListener {
  void onAttachmentClick(File file, Message message);

  void onOpenVideoClick(File video, long startAt);
}
