/*
 * Binds the root of R.layout.ch_plugin_item_message_handling_button and its single ChEndFlowLayout
 * child into one object. The inflate overloads create the tree and delegate to bind, which looks
 * the child up by id and throws, naming the id, if it is absent.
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
import com.dordavel.channel.plugin.android.view.layout.ChEndFlowLayout;

import io.channel.plugin.android.view.base.ChFrameLayout;

public final class ChPluginItemMessageHandlingButtonBinding implements ViewBinding {
  @NonNull
  private final ChFrameLayout rootView;

  @NonNull
  public final ChEndFlowLayout chLayoutHandlingButtonSelector;

  private ChPluginItemMessageHandlingButtonBinding(@NonNull ChFrameLayout rootView,
      @NonNull ChEndFlowLayout chLayoutHandlingButtonSelector) {
    this.rootView = rootView;
    this.chLayoutHandlingButtonSelector = chLayoutHandlingButtonSelector;
  }

  @Override
  @NonNull
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginItemMessageHandlingButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChPluginItemMessageHandlingButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but attaches by hand, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.ch_plugin_item_message_handling_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginItemMessageHandlingButtonBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; id then names that view.
    int id;
    missingId: {
      id = R.id.ch_layoutHandlingButtonSelector;
      // findChildViewById searches below rootView, so the root itself is never returned even if it
      // carries this id.
      ChEndFlowLayout chLayoutHandlingButtonSelector = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutHandlingButtonSelector == null) {
        break missingId;
      }

      // The cast requires the root to be a ChFrameLayout; any other root type throws
      // ClassCastException here.
      return new ChPluginItemMessageHandlingButtonBinding((ChFrameLayout) rootView, chLayoutHandlingButtonSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
