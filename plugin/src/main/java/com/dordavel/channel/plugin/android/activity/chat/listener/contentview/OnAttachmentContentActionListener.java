/*
 * Callbacks an attachment view reports: file taps and long taps, an action tap, opening a video at
 * a given segment index, and playback changes.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.contentview;

import com.dordavel.channel.plugin.android.model.rest.File;

public interface OnAttachmentContentActionListener {
  void onAttachmentClick(File file);
  void onAttachmentActionClick();
  void onOpenVideoClick(File video, long segmentIndex);
  void onVideoPlaybackStateChanged();
  void onAttachmentLongClick(File file);
}
