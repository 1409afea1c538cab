/*
 * Binds ch_plugin_item_photo_picker, whose frame-layout root also serves as the
 * chLayoutPhotoPicker field and holds an image, a checkbox and a duration text. inflate returns or
 * attaches the root and hands it to bind. bind resolves the three children in order and stops at
 * the first missing one with a NullPointerException naming its ID. The two frame-layout fields
 * always refer to the same view, so changes made through either one affect the root.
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
import com.dordavel.channel.plugin.android.view.checkbox.ChCheckBox;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.base.ChImageView;

/**
 * Binding for ch_plugin_item_photo_picker: one grid cell (the root is the padded cell layout).
 */
public final class ChPluginItemPhotoPickerBinding implements ViewBinding {
  @NonNull
  private final ChFrameLayout rootView;

  /**
   * Same object as rootView; bind never looks it up separately.
   */
  @NonNull
  public final ChFrameLayout chLayoutPhotoPicker;

  @NonNull
  public final ChImageView chImagePhotoPicker;

  @NonNull
  public final ChCheckBox chCheckboxPhotoPicker;

  @NonNull
  public final ChTextView chTextPhotoPickerItemDuration;

  private ChPluginItemPhotoPickerBinding(@NonNull ChFrameLayout rootView,
      @NonNull ChFrameLayout chLayoutPhotoPicker,
      @NonNull ChImageView chImagePhotoPicker,
      @NonNull ChCheckBox chCheckboxPhotoPicker,
      @NonNull ChTextView chTextPhotoPickerItemDuration) {
    this.rootView = rootView;
    this.chLayoutPhotoPicker = chLayoutPhotoPicker;
    this.chImagePhotoPicker = chImagePhotoPicker;
    this.chCheckboxPhotoPicker = chCheckboxPhotoPicker;
    this.chTextPhotoPickerItemDuration = chTextPhotoPickerItemDuration;
  }

  @Override
  @NonNull
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginItemPhotoPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChPluginItemPhotoPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the cell root is returned rather than parent; the optional attach
    // afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.ch_plugin_item_photo_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginItemPhotoPickerBinding bind(@NonNull View rootView) {
    // Carries the ID of the current lookup so the exception below can name it.
    int id;
    missingId: {
      // The image is checked first, so a layout missing both the image and the checkbox reports
      // only ch_imagePhotoPicker.
      id = R.id.ch_imagePhotoPicker;
      ChImageView chImagePhotoPicker = ViewBindings.findChildViewById(rootView, id);
      if (chImagePhotoPicker == null) {
        break missingId;
      }

      id = R.id.ch_checkboxPhotoPicker;
      ChCheckBox chCheckboxPhotoPicker = ViewBindings.findChildViewById(rootView, id);
      if (chCheckboxPhotoPicker == null) {
        break missingId;
      }

      id = R.id.ch_textPhotoPickerItemDuration;
      ChTextView chTextPhotoPickerItemDuration = ViewBindings.findChildViewById(rootView, id);
      if (chTextPhotoPickerItemDuration == null) {
        break missingId;
      }

      // The root is reused rather than searched for, since findChildViewById looks only at
      // descendants; this cast and the one on the next line both throw ClassCastException for a
      // root of another type.
      ChFrameLayout chLayoutPhotoPicker = (ChFrameLayout) rootView;
      return new ChPluginItemPhotoPickerBinding((ChFrameLayout) rootView, chLayoutPhotoPicker, chImagePhotoPicker, chCheckboxPhotoPicker, chTextPhotoPickerItemDuration);
    }
    // Reached only by a break, with id pointing at the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
