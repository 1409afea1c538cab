/*
 * Binds ch_plugin_item_photo_album, a frame-layout root with a single PhotoView child. inflate
 * produces the root, detached or attached on request, and bind finds the PhotoView beneath it,
 * throwing a NullPointerException naming the ID if it is absent.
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
import com.dordavel.channel.plugin.android.view.external.photoview.PhotoView;
import io.channel.plugin.android.view.base.ChFrameLayout;

/**
 * Binding for ch_plugin_item_photo_album: one album page holding a photo view.
 */
public final class ChPluginItemPhotoAlbumBinding implements ViewBinding {
  @NonNull
  private final ChFrameLayout rootView;

  @NonNull
  public final PhotoView chImagePhotoAlbumPhotoView;

  private ChPluginItemPhotoAlbumBinding(@NonNull ChFrameLayout rootView,
      @NonNull PhotoView chImagePhotoAlbumPhotoView) {
    this.rootView = rootView;
    this.chImagePhotoAlbumPhotoView = chImagePhotoAlbumPhotoView;
  }

  @Override
  @NonNull
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginItemPhotoAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChPluginItemPhotoAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the new root, not parent, is returned; attaching afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.ch_plugin_item_photo_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginItemPhotoAlbumBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ch_imagePhotoAlbumPhotoView;
      // Searches only the root's descendants, so the PhotoView must sit below the root.
      PhotoView chImagePhotoAlbumPhotoView = ViewBindings.findChildViewById(rootView, id);
      if (chImagePhotoAlbumPhotoView == null) {
        break missingId;
      }

      // The cast to ChFrameLayout happens only after the PhotoView was found, so a missing photo
      // view is reported first.
      return new ChPluginItemPhotoAlbumBinding((ChFrameLayout) rootView, chImagePhotoAlbumPhotoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
