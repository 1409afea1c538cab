/*
 * Each setAttachments call rebuilds all the children from scratch, choosing for each file a video
 * player, an image thumbnail or a plain text row, and forwards taps to the given listener. clear
 * and resetView tear down in the same way: each video player's clear runs before the player is
 * removed.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.attachment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnAttachmentContentActionListener;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.MessageContentView;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.view.media_thumbnail.OriginAttachmentMediaThumbnailView;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import com.dordavel.channel.plugin.android.view.video_player.AttachmentVideoPlayerView;

import io.channel.plugin.android.view.base.ChLinearLayout;

import java.util.List;

/**
 * A message's files, one entry each, stacked: video players, image thumbnails or file names. Taps and long
 * presses report the file.
 */
public class AttachmentsLayout extends ChLinearLayout implements MessageContentView {
  public AttachmentsLayout(Context context) {
    this(context, null);
  }

  public AttachmentsLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AttachmentsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
  }

  public void setAttachments(
      @NonNull String messageId,
      @NonNull List<File> attachments,
      @Nullable OnAttachmentContentActionListener listener
  ) {
    // Removes the previous bind's views first; without this, a rebind would append to the old
    // entries.
    removeViews();
    for (File file : attachments) {
      // Video is checked first, so a file that is both video and image gets a player.
      if (file.isVideo()) {
        AttachmentVideoPlayerView player = new AttachmentVideoPlayerView(getContext());
        player.setUrl(messageId, file, listener, null);
        addView(player);
        continue;
      }
      // Images with a known size show as a thumbnail; other files by name.
      if (file.isImage() && file.getWidth() != null && file.getHeight() != null) {
        OriginAttachmentMediaThumbnailView thumbnail = new OriginAttachmentMediaThumbnailView(getContext());
        thumbnail.setAttachment(messageId, file, listener);
        addView(thumbnail);
        continue;
      }
      ChTextView view = new ChTextView(getContext());
      view.setText(file.getName());
      // The listener may be null. In that case the tap is ignored, but the text view still
      // receives it.
      view.setOnClickListener(v -> {
        if (listener != null) {
          listener.onAttachmentClick(file);
        }
      });
      view.setOnLongClickListener(v -> {
        if (listener != null) {
          listener.onAttachmentLongClick(file);
        }
        // Returns true even when there is no listener, so the long press is consumed and no click
        // follows it.
        return true;
      });
      addView(view);
    }
  }

  @Override
  public void clear() {
    removeViews();
  }

  @Override
  public void resetView() {
    removeViews();
  }

  /**
   * Video players are released before they leave.
   */
  private void removeViews() {
    // An index loop over the live children. Nothing is removed inside the loop, so every index
    // stays valid.
    for (int i = 0; i < getChildCount(); i++) {
      if (getChildAt(i) instanceof AttachmentVideoPlayerView) {
        ((AttachmentVideoPlayerView) getChildAt(i)).clear();
      }
    }
    // Once the players are cleared, all children are removed in one call.
    removeAllViews();
  }
}
