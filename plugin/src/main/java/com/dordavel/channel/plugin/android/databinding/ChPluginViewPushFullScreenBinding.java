/*
 * Gives typed access to the three named children of the full-screen push layout. inflate builds
 * the view tree and passes it to bind, which checks each child in turn. bind builds the binding
 * only when all three exist, and on the first absent one it throws with that view's resource name.
 * The root must be a ChFrameLayout, since bind casts it before calling the private constructor.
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

import io.channel.plugin.android.presentation.common.message.view.FullScreenPopupContentView;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.button.CancelButton;

/**
 * Binding of ch_plugin_view_push_full_screen.
 */
public final class ChPluginViewPushFullScreenBinding implements ViewBinding {
  @NonNull
  private final ChFrameLayout rootView;
  @NonNull
  public final ChFrameLayout chButtonPopupClose;
  @NonNull
  public final CancelButton chImageFullScreenPopupClose;
  @NonNull
  public final FullScreenPopupContentView chPopupFullScreenPopupContent;

  /**
   * Private, so bind is the only place instances come from, and every argument has already passed
   * its null check.
   */
  private ChPluginViewPushFullScreenBinding(@NonNull ChFrameLayout rootView, @NonNull ChFrameLayout chButtonPopupClose, @NonNull CancelButton chImageFullScreenPopupClose, @NonNull FullScreenPopupContentView chPopupFullScreenPopupContent) {
    this.rootView = rootView;
    this.chButtonPopupClose = chButtonPopupClose;
    this.chImageFullScreenPopupClose = chImageFullScreenPopupClose;
    this.chPopupFullScreenPopupContent = chPopupFullScreenPopupContent;
  }

  @NonNull
  @Override
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginViewPushFullScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChPluginViewPushFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the new root rather than parent. When
    // attachToParent is true, the root is added to parent afterwards, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.ch_plugin_view_push_full_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginViewPushFullScreenBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor call and lands on the throw below, with id
    // still set to the lookup that failed. For example, a missing ch_imageFullScreenPopupClose
    // stops the lookups before ch_popupFullScreenPopupContent is searched.
    missingId: {
      id = R.id.ch_buttonPopupClose;
      ChFrameLayout chButtonPopupClose = ViewBindings.findChildViewById(rootView, id);
      if (chButtonPopupClose == null) {
        break missingId;
      }
      id = R.id.ch_imageFullScreenPopupClose;
      CancelButton chImageFullScreenPopupClose = ViewBindings.findChildViewById(rootView, id);
      if (chImageFullScreenPopupClose == null) {
        break missingId;
      }
      id = R.id.ch_popupFullScreenPopupContent;
      FullScreenPopupContentView chPopupFullScreenPopupContent = ViewBindings.findChildViewById(rootView, id);
      if (chPopupFullScreenPopupContent == null) {
        break missingId;
      }
      return new ChPluginViewPushFullScreenBinding((ChFrameLayout) rootView, chButtonPopupClose, chImageFullScreenPopupClose, chPopupFullScreenPopupContent);
    }
    // Converts the failing ID into its readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
