/*
 * Binds the YouTube video layout: a ChFrameLayout root holding a cover layout, a progress bar and
 * a YouTubePlayerView. inflate() builds the layout and may add it to a parent before bind() runs.
 * bind() finds the three views in order and builds the binding only when all of them exist.
 * Otherwise it throws an exception naming the first id that was not found.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordavel.channel.plugin.android.R;

import io.channel.libs.youtube.player.views.YouTubePlayerView;
import io.channel.plugin.android.view.base.ChFrameLayout;

/**
 * Binding of ch_view_youtube_video.
 */
public final class ChViewYoutubeVideoBinding implements ViewBinding {
  /**
   * Returned by getRoot(). bind() casts the root to ChFrameLayout, so the layout's top element
   * must be that class.
   */
  @NonNull
  private final ChFrameLayout rootView;
  @NonNull
  public final ChFrameLayout chLayoutYoutubePlayerCover;
  @NonNull
  public final ProgressBar chProgressYoutubePlayer;
  /**
   * Declared as YouTubePlayerView, so a view of another class under ch_videoYoutubeVideo fails
   * with a ClassCastException at assignment in bind().
   */
  @NonNull
  public final YouTubePlayerView chVideoYoutubeVideo;

  private ChViewYoutubeVideoBinding(@NonNull ChFrameLayout rootView, @NonNull ChFrameLayout chLayoutYoutubePlayerCover, @NonNull ProgressBar chProgressYoutubePlayer, @NonNull YouTubePlayerView chVideoYoutubeVideo) {
    this.rootView = rootView;
    this.chLayoutYoutubePlayerCover = chLayoutYoutubePlayerCover;
    this.chProgressYoutubePlayer = chProgressYoutubePlayer;
    this.chVideoYoutubeVideo = chVideoYoutubeVideo;
  }

  @NonNull
  @Override
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewYoutubeVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChViewYoutubeVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ch_view_youtube_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewYoutubeVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The views are checked in the order cover, progress, player. If the cover and the player
      // are both absent, the message names ch_layoutYoutubePlayerCover.
      id = R.id.ch_layoutYoutubePlayerCover;
      ChFrameLayout chLayoutYoutubePlayerCover = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutYoutubePlayerCover == null) {
        break missingId;
      }
      id = R.id.ch_progressYoutubePlayer;
      ProgressBar chProgressYoutubePlayer = ViewBindings.findChildViewById(rootView, id);
      if (chProgressYoutubePlayer == null) {
        break missingId;
      }
      id = R.id.ch_videoYoutubeVideo;
      YouTubePlayerView chVideoYoutubeVideo = ViewBindings.findChildViewById(rootView, id);
      if (chVideoYoutubeVideo == null) {
        break missingId;
      }
      // Reached only when none of the three lookups returned null.
      return new ChViewYoutubeVideoBinding((ChFrameLayout) rootView, chLayoutYoutubePlayerCover, chProgressYoutubePlayer, chVideoYoutubeVideo);
    }
    // getResourceName expands the failed id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
