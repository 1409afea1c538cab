/*
 * Both callbacks take the row's SendFilesItem, so a receiver must check it for null before acting
 * on it.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.viewholder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.model.SendFilesItem;

/**
 * Taps on the upload-state row: cancel an upload, or retry a failed one. The item is null when the
 * row has nothing bound.
 */
public interface OnAttachmentUploadContentActionListener {
  void onCancelClick(@Nullable SendFilesItem item);

  void onUploadFileFailClick(@Nullable SendFilesItem item);
}
