/*
 * Binds a layout whose ChFrameLayout root holds a single PlayerView, the ExoPlayer UI view that
 * shows a player's video. inflate() builds the layout, may add it to a parent, and then calls
 * bind(). bind() throws if the player view is missing, so the field is never null in a built
 * binding.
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
import com.dordavel.com.google.android.exoplayer2.ui.PlayerView;

import io.channel.plugin.android.view.base.ChFrameLayout;

/**
 * Binding of ch_view_popup_exo_player_video.
 */
public final class ChViewPopupExoPlayerVideoBinding implements ViewBinding {
  @NonNull
  private final ChFrameLayout rootView;
  @NonNull
  public final PlayerView chPlayerPopupExoPlayer;

  /**
   * Private, so it is reached only from bind() after the single lookup has succeeded.
   */
  private ChViewPopupExoPlayerVideoBinding(@NonNull ChFrameLayout rootView, @NonNull PlayerView chPlayerPopupExoPlayer) {
    this.rootView = rootView;
    this.chPlayerPopupExoPlayer = chPlayerPopupExoPlayer;
  }

  @NonNull
  @Override
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewPopupExoPlayerVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChViewPopupExoPlayerVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. A non-null parent only supplies layout params, and
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ch_view_popup_exo_player_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewPopupExoPlayerVideoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ch_playerPopupExoPlayer;
      PlayerView chPlayerPopupExoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (chPlayerPopupExoPlayer == null) {
        break missingId;
      }
      return new ChViewPopupExoPlayerVideoBinding((ChFrameLayout) rootView, chPlayerPopupExoPlayer);
    }
    // There is only one lookup, so the name reported here is always the full resource name of
    // ch_playerPopupExoPlayer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
