/*
 * Binds the upload-state item layout and holds eleven typed child references, among them two image
 * views, a progress bar, four text views, two linear layouts, a card view and a plain view. Both
 * inflate overloads create the tree from R.layout.ch_plugin_item_upload_state and pass it to bind.
 * bind looks up all eleven ids in a fixed order and builds the instance only when every one is
 * found. Otherwise it throws with the resource name of the first missing id. The object keeps no
 * state besides these final references.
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
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.view.base.ChCardView;
import io.channel.plugin.android.view.base.ChConstraintLayout;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;
import io.channel.plugin.android.view.base.ChProgressBar;
import io.channel.plugin.android.view.base.ChView;

public final class ChPluginItemUploadStateBinding implements ViewBinding {
  @NonNull
  private final ChConstraintLayout rootView;

  @NonNull
  public final ChImageView chButtonFileUploadCancel;

  @NonNull
  public final ChImageView chImageFileUploadThumbnail;

  @NonNull
  public final ChProgressBar chProgressFileUpload;

  @NonNull
  public final ChTextView chTextFileUploadFailed;

  @NonNull
  public final ChTextView chTextFileUploadFileName;

  @NonNull
  public final ChTextView chTextFileUploadIsWaiting;

  @NonNull
  public final ChTextView chTextFileUploadWaitingQueue;

  @NonNull
  public final ChLinearLayout chViewFileUploadFailed;

  @NonNull
  public final ChLinearLayout chViewFileUploadMessageHolderContainer;

  @NonNull
  public final ChCardView chViewMessageHolderBubble;

  @NonNull
  public final ChView chViewMessageHolderTailPadding;

  /**
   * Private, so an instance can only come from bind, which ensures every field is non-null when
   * the constructor runs.
   */
  private ChPluginItemUploadStateBinding(@NonNull ChConstraintLayout rootView,
      @NonNull ChImageView chButtonFileUploadCancel,
      @NonNull ChImageView chImageFileUploadThumbnail,
      @NonNull ChProgressBar chProgressFileUpload, @NonNull ChTextView chTextFileUploadFailed,
      @NonNull ChTextView chTextFileUploadFileName,
      @NonNull ChTextView chTextFileUploadIsWaiting,
      @NonNull ChTextView chTextFileUploadWaitingQueue,
      @NonNull ChLinearLayout chViewFileUploadFailed,
      @NonNull ChLinearLayout chViewFileUploadMessageHolderContainer,
      @NonNull ChCardView chViewMessageHolderBubble,
      @NonNull ChView chViewMessageHolderTailPadding) {
    this.rootView = rootView;
    this.chButtonFileUploadCancel = chButtonFileUploadCancel;
    this.chImageFileUploadThumbnail = chImageFileUploadThumbnail;
    this.chProgressFileUpload = chProgressFileUpload;
    this.chTextFileUploadFailed = chTextFileUploadFailed;
    this.chTextFileUploadFileName = chTextFileUploadFileName;
    this.chTextFileUploadIsWaiting = chTextFileUploadIsWaiting;
    this.chTextFileUploadWaitingQueue = chTextFileUploadWaitingQueue;
    this.chViewFileUploadFailed = chViewFileUploadFailed;
    this.chViewFileUploadMessageHolderContainer = chViewFileUploadMessageHolderContainer;
    this.chViewMessageHolderBubble = chViewMessageHolderBubble;
    this.chViewMessageHolderTailPadding = chViewMessageHolderTailPadding;
  }

  @Override
  @NonNull
  public ChConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginItemUploadStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root; the caller must add it to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChPluginItemUploadStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent only for layout params, and attachment happens in the explicit
    // addView below. A true attachToParent with a null parent throws there.
    View root = inflater.inflate(R.layout.ch_plugin_item_upload_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginItemUploadStateBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; id then names that view.
    int id;
    missingId: {
      // Lookups follow the constructor's argument order, and findChildViewById searches below
      // rootView, not the root itself. Example: if the cancel and thumbnail images are found but
      // ch_progressFileUpload is not, control breaks out on the third check with id still holding
      // that id, and the remaining eight lookups never run.
      id = R.id.ch_buttonFileUploadCancel;
      ChImageView chButtonFileUploadCancel = ViewBindings.findChildViewById(rootView, id);
      if (chButtonFileUploadCancel == null) {
        break missingId;
      }

      id = R.id.ch_imageFileUploadThumbnail;
      ChImageView chImageFileUploadThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (chImageFileUploadThumbnail == null) {
        break missingId;
      }

      id = R.id.ch_progressFileUpload;
      ChProgressBar chProgressFileUpload = ViewBindings.findChildViewById(rootView, id);
      if (chProgressFileUpload == null) {
        break missingId;
      }

      id = R.id.ch_textFileUploadFailed;
      ChTextView chTextFileUploadFailed = ViewBindings.findChildViewById(rootView, id);
      if (chTextFileUploadFailed == null) {
        break missingId;
      }

      id = R.id.ch_textFileUploadFileName;
      ChTextView chTextFileUploadFileName = ViewBindings.findChildViewById(rootView, id);
      if (chTextFileUploadFileName == null) {
        break missingId;
      }

      id = R.id.ch_textFileUploadIsWaiting;
      ChTextView chTextFileUploadIsWaiting = ViewBindings.findChildViewById(rootView, id);
      if (chTextFileUploadIsWaiting == null) {
        break missingId;
      }

      id = R.id.ch_textFileUploadWaitingQueue;
      ChTextView chTextFileUploadWaitingQueue = ViewBindings.findChildViewById(rootView, id);
      if (chTextFileUploadWaitingQueue == null) {
        break missingId;
      }

      id = R.id.ch_viewFileUploadFailed;
      ChLinearLayout chViewFileUploadFailed = ViewBindings.findChildViewById(rootView, id);
      if (chViewFileUploadFailed == null) {
        break missingId;
      }

      id = R.id.ch_viewFileUploadMessageHolderContainer;
      ChLinearLayout chViewFileUploadMessageHolderContainer = ViewBindings.findChildViewById(rootView, id);
      if (chViewFileUploadMessageHolderContainer == null) {
        break missingId;
      }

      id = R.id.ch_viewMessageHolderBubble;
      ChCardView chViewMessageHolderBubble = ViewBindings.findChildViewById(rootView, id);
      if (chViewMessageHolderBubble == null) {
        break missingId;
      }

      id = R.id.ch_viewMessageHolderTailPadding;
      ChView chViewMessageHolderTailPadding = ViewBindings.findChildViewById(rootView, id);
      if (chViewMessageHolderTailPadding == null) {
        break missingId;
      }

      // Reached only after all eleven checks pass; the cast throws ClassCastException if the root
      // is not a ChConstraintLayout.
      return new ChPluginItemUploadStateBinding((ChConstraintLayout) rootView,
          chButtonFileUploadCancel, chImageFileUploadThumbnail, chProgressFileUpload,
          chTextFileUploadFailed, chTextFileUploadFileName, chTextFileUploadIsWaiting,
          chTextFileUploadWaitingQueue, chViewFileUploadFailed,
          chViewFileUploadMessageHolderContainer, chViewMessageHolderBubble,
          chViewMessageHolderTailPadding);
    }
    // getResourceName returns the package:type/entry form, so for the example above the message
    // ends with id/ch_progressFileUpload.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
