/*
 * Binds ch_plugin_activity_youtube_fullscreen, a frame-layout root holding one YouTubePlayerView.
 * The inflate overloads produce a root and pass it to bind, which throws a NullPointerException
 * naming the player's ID when the player is absent.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordavel.channel.plugin.android.R;
import io.channel.libs.youtube.player.views.YouTubePlayerView;

import io.channel.plugin.android.view.base.ChFrameLayout;

/**
 * Binding of ch_plugin_activity_youtube_fullscreen.
 */
public final class ChPluginActivityYoutubeFullscreenBinding implements ViewBinding {
  @NonNull
  private final ChFrameLayout rootView;
  @NonNull
  public final YouTubePlayerView chPlayerYouTube;

  private ChPluginActivityYoutubeFullscreenBinding(@NonNull ChFrameLayout rootView, @NonNull YouTubePlayerView chPlayerYouTube) {
    this.rootView = rootView;
    this.chPlayerYouTube = chPlayerYouTube;
  }

  @NonNull
  @Override
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginActivityYoutubeFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChPluginActivityYoutubeFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ch_plugin_activity_youtube_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginActivityYoutubeFullscreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ch_playerYouTube;
      // findChildViewById looks below the root only, so a player placed as the root itself would
      // not be found.
      YouTubePlayerView chPlayerYouTube = ViewBindings.findChildViewById(rootView, id);
      if (chPlayerYouTube == null) {
        break missingId;
      }
      // The player lookup runs before the root cast, so a missing player is reported ahead of any
      // ClassCastException.
      return new ChPluginActivityYoutubeFullscreenBinding((ChFrameLayout) rootView, chPlayerYouTube);
    }
    // Reachable only through the break above, with id still set to ch_playerYouTube.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
