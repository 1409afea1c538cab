/*
 * Binds a thumbnail item layout and exposes a border layout and an image view from it as typed
 * fields. The inflate overloads create the view tree from
 * R.layout.ch_plugin_item_photo_album_thumbnail and hand it to bind. bind resolves both children
 * by id before building the instance, so a binding never exists with a missing child.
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
import com.dordavel.channel.plugin.android.view.layout.ChBorderLayout;

import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.base.ChImageView;

public final class ChPluginItemPhotoAlbumThumbnailBinding implements ViewBinding {
  @NonNull
  private final ChFrameLayout rootView;

  @NonNull
  public final ChBorderLayout chBorderPhotoAlbumThumbnailSelected;

  @NonNull
  public final ChImageView chImagePhotoAlbumThumbnail;

  private ChPluginItemPhotoAlbumThumbnailBinding(@NonNull ChFrameLayout rootView,
      @NonNull ChBorderLayout chBorderPhotoAlbumThumbnailSelected,
      @NonNull ChImageView chImagePhotoAlbumThumbnail) {
    this.rootView = rootView;
    this.chBorderPhotoAlbumThumbnailSelected = chBorderPhotoAlbumThumbnailSelected;
    this.chImagePhotoAlbumThumbnail = chImagePhotoAlbumThumbnail;
  }

  @Override
  @NonNull
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginItemPhotoAlbumThumbnailBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChPluginItemPhotoAlbumThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater derive layout params while attachment is left to the
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.ch_plugin_item_photo_album_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginItemPhotoAlbumThumbnailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; id then names that view.
    int id;
    missingId: {
      // Lookups run in this order, so if both children are absent the exception names
      // ch_borderPhotoAlbumThumbnailSelected, not the image.
      id = R.id.ch_borderPhotoAlbumThumbnailSelected;
      ChBorderLayout chBorderPhotoAlbumThumbnailSelected = ViewBindings.findChildViewById(rootView, id);
      if (chBorderPhotoAlbumThumbnailSelected == null) {
        break missingId;
      }

      id = R.id.ch_imagePhotoAlbumThumbnail;
      ChImageView chImagePhotoAlbumThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (chImagePhotoAlbumThumbnail == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ChFrameLayout; any other root throws
      // ClassCastException.
      return new ChPluginItemPhotoAlbumThumbnailBinding((ChFrameLayout) rootView,
          chBorderPhotoAlbumThumbnailSelected, chImagePhotoAlbumThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
