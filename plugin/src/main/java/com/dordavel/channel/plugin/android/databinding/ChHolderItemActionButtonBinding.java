/*
 * Wraps the ch_holder_item_action_button layout and its one required text child. Its root is a
 * ChBorderLayout2, which also serves as the chBorderActionButton field. inflate builds the tree
 * and delegates to bind. bind casts the root, looks up ch_textHandlingButton below it, and throws
 * NullPointerException with that ID's name if it is absent.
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

import io.channel.plugin.android.view.layout.ChBorderLayout2;

public final class ChHolderItemActionButtonBinding implements ViewBinding {
  @NonNull
  private final ChBorderLayout2 rootView;

  /**
   * Refers to the same view as rootView; bind fills both from one cast.
   */
  @NonNull
  public final ChBorderLayout2 chBorderActionButton;

  @NonNull
  public final ChTextView chTextHandlingButton;

  private ChHolderItemActionButtonBinding(@NonNull ChBorderLayout2 rootView,
      @NonNull ChBorderLayout2 chBorderActionButton, @NonNull ChTextView chTextHandlingButton) {
    this.rootView = rootView;
    this.chBorderActionButton = chBorderActionButton;
    this.chTextHandlingButton = chTextHandlingButton;
  }

  @Override
  @NonNull
  public ChBorderLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static ChHolderItemActionButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChHolderItemActionButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the inflated root as the return value. With attachToParent
    // true, parent.addView is then called directly, so parent must not be null.
    View root = inflater.inflate(R.layout.ch_holder_item_action_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChHolderItemActionButtonBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported below.
    int id;
    missingId: {
      // The cast comes before id is first assigned, so a root of another type throws
      // ClassCastException and never reaches the missing-view error.
      ChBorderLayout2 chBorderActionButton = (ChBorderLayout2) rootView;

      id = R.id.ch_textHandlingButton;
      ChTextView chTextHandlingButton = ViewBindings.findChildViewById(rootView, id);
      if (chTextHandlingButton == null) {
        break missingId;
      }

      return new ChHolderItemActionButtonBinding((ChBorderLayout2) rootView, chBorderActionButton,
          chTextHandlingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
