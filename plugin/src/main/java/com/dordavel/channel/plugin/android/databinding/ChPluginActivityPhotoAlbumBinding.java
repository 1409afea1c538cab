/*
 * Both inflate overloads produce a detached or attached root and hand it to bind, which resolves
 * eleven child views in a fixed order before casting the root. Any missing view aborts binding
 * with a NullPointerException naming that ID, so a binding object exists only with every reference
 * non-null. The fields are final and assigned once, so binding a different root means creating a
 * new instance.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;

/**
 * Binding for ch_plugin_activity_photo_album: the pager under an overlay of header, learn-more button and thumbnails.
 */
public final class ChPluginActivityPhotoAlbumBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as ChFrameLayout so
   * callers need no cast.
   */
  @NonNull
  private final ChFrameLayout rootView;

  @NonNull
  public final ViewPager chViewPagerPhotoAlbum;

  @NonNull
  public final ChFrameLayout chLayoutPhotoAlbumImage;

  @NonNull
  public final ChLinearLayout chLayoutPhotoAlbum;

  @NonNull
  public final ChImageView chButtonPhotoAlbumClose;

  @NonNull
  public final AvatarLayout chAvatarPhotoAlbum;

  @NonNull
  public final ChTextView chTextPhotoAlbumName;

  @NonNull
  public final ChTextView chTextPhotoAlbumTime;

  @NonNull
  public final ChImageView chButtonPhotoAlbumDownload;

  @NonNull
  public final ChTextView chButtonPhotoAlbumLearnMore;

  @NonNull
  public final ChFrameLayout chLayoutPhotoAlbumThumbnailContainer;

  @NonNull
  public final RecyclerView chRecyclerPhotoAlbumThumbnails;

  private ChPluginActivityPhotoAlbumBinding(@NonNull ChFrameLayout rootView,
      @NonNull ViewPager chViewPagerPhotoAlbum,
      @NonNull ChFrameLayout chLayoutPhotoAlbumImage,
      @NonNull ChLinearLayout chLayoutPhotoAlbum,
      @NonNull ChImageView chButtonPhotoAlbumClose,
      @NonNull AvatarLayout chAvatarPhotoAlbum,
      @NonNull ChTextView chTextPhotoAlbumName,
      @NonNull ChTextView chTextPhotoAlbumTime,
      @NonNull ChImageView chButtonPhotoAlbumDownload,
      @NonNull ChTextView chButtonPhotoAlbumLearnMore,
      @NonNull ChFrameLayout chLayoutPhotoAlbumThumbnailContainer,
      @NonNull RecyclerView chRecyclerPhotoAlbumThumbnails) {
    this.rootView = rootView;
    this.chViewPagerPhotoAlbum = chViewPagerPhotoAlbum;
    this.chLayoutPhotoAlbumImage = chLayoutPhotoAlbumImage;
    this.chLayoutPhotoAlbum = chLayoutPhotoAlbum;
    this.chButtonPhotoAlbumClose = chButtonPhotoAlbumClose;
    this.chAvatarPhotoAlbum = chAvatarPhotoAlbum;
    this.chTextPhotoAlbumName = chTextPhotoAlbumName;
    this.chTextPhotoAlbumTime = chTextPhotoAlbumTime;
    this.chButtonPhotoAlbumDownload = chButtonPhotoAlbumDownload;
    this.chButtonPhotoAlbumLearnMore = chButtonPhotoAlbumLearnMore;
    this.chLayoutPhotoAlbumThumbnailContainer = chLayoutPhotoAlbumThumbnailContainer;
    this.chRecyclerPhotoAlbumThumbnails = chRecyclerPhotoAlbumThumbnails;
  }

  @Override
  @NonNull
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginActivityPhotoAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a root with no parent and no attachment; the inflated view gets no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChPluginActivityPhotoAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new root rather than parent; attaching
    // is done afterwards only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.ch_plugin_activity_photo_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginActivityPhotoAlbumBinding bind(@NonNull View rootView) {
    // Updated before every lookup so the code after the labelled block knows which ID failed.
    int id;
    // Breaking out of this block is the only way to reach the exception; a complete set of lookups
    // returns from inside it.
    missingId: {
      // Lookups run from the pager down to the thumbnails, and the first missing one is the one
      // reported; for example, a layout lacking both the download button and the thumbnail list
      // names ch_buttonPhotoAlbumDownload.
      id = R.id.ch_viewPagerPhotoAlbum;
      ViewPager chViewPagerPhotoAlbum = ViewBindings.findChildViewById(rootView, id);
      if (chViewPagerPhotoAlbum == null) {
        break missingId;
      }

      id = R.id.ch_layoutPhotoAlbumImage;
      ChFrameLayout chLayoutPhotoAlbumImage = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutPhotoAlbumImage == null) {
        break missingId;
      }

      id = R.id.ch_layoutPhotoAlbum;
      ChLinearLayout chLayoutPhotoAlbum = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutPhotoAlbum == null) {
        break missingId;
      }

      id = R.id.ch_buttonPhotoAlbumClose;
      ChImageView chButtonPhotoAlbumClose = ViewBindings.findChildViewById(rootView, id);
      if (chButtonPhotoAlbumClose == null) {
        break missingId;
      }

      id = R.id.ch_avatarPhotoAlbum;
      AvatarLayout chAvatarPhotoAlbum = ViewBindings.findChildViewById(rootView, id);
      if (chAvatarPhotoAlbum == null) {
        break missingId;
      }

      id = R.id.ch_textPhotoAlbumName;
      ChTextView chTextPhotoAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (chTextPhotoAlbumName == null) {
        break missingId;
      }

      id = R.id.ch_textPhotoAlbumTime;
      ChTextView chTextPhotoAlbumTime = ViewBindings.findChildViewById(rootView, id);
      if (chTextPhotoAlbumTime == null) {
        break missingId;
      }

      id = R.id.ch_buttonPhotoAlbumDownload;
      ChImageView chButtonPhotoAlbumDownload = ViewBindings.findChildViewById(rootView, id);
      if (chButtonPhotoAlbumDownload == null) {
        break missingId;
      }

      id = R.id.ch_buttonPhotoAlbumLearnMore;
      ChTextView chButtonPhotoAlbumLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (chButtonPhotoAlbumLearnMore == null) {
        break missingId;
      }

      // The container and the RecyclerView are resolved separately, so either one missing on its
      // own is reported by its own ID.
      id = R.id.ch_layoutPhotoAlbumThumbnailContainer;
      ChFrameLayout chLayoutPhotoAlbumThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutPhotoAlbumThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.ch_recyclerPhotoAlbumThumbnails;
      RecyclerView chRecyclerPhotoAlbumThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (chRecyclerPhotoAlbumThumbnails == null) {
        break missingId;
      }

      // The root cast comes last, after all eleven children were found; a root that is not a
      // ChFrameLayout throws ClassCastException here rather than a missing-view error.
      return new ChPluginActivityPhotoAlbumBinding((ChFrameLayout) rootView, chViewPagerPhotoAlbum, chLayoutPhotoAlbumImage, chLayoutPhotoAlbum, chButtonPhotoAlbumClose, chAvatarPhotoAlbum, chTextPhotoAlbumName, chTextPhotoAlbumTime, chButtonPhotoAlbumDownload, chButtonPhotoAlbumLearnMore, chLayoutPhotoAlbumThumbnailContainer, chRecyclerPhotoAlbumThumbnails);
    }
    // getResourceName turns the numeric ID into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
