/*
 * Binds one inflated row layout to typed references for its three named children, so callers use
 * those views without repeated id lookups. Both inflate overloads build the tree from
 * R.layout.ch_plugin_item_clicked_handling_button and pass it to bind. bind resolves each child by
 * id and throws if any of them is absent. The instance holds only view references, and getRoot
 * returns the same view that bind received.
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
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.UserMessageTextView;
import com.dordavel.channel.plugin.android.view.layout.ChEndFlowLayout;

import io.channel.plugin.android.view.base.ChLinearLayout;
import io.channel.plugin.android.view.base.ChView;

public final class ChPluginItemClickedHandlingButtonBinding implements ViewBinding {
  @NonNull
  private final ChLinearLayout rootView;

  @NonNull
  public final ChEndFlowLayout chLayoutHandlingButtonSelector;

  @NonNull
  public final UserMessageTextView chTextClickedHandlingButton;

  @NonNull
  public final ChView chViewHead;

  private ChPluginItemClickedHandlingButtonBinding(@NonNull ChLinearLayout rootView,
      @NonNull ChEndFlowLayout chLayoutHandlingButtonSelector,
      @NonNull UserMessageTextView chTextClickedHandlingButton, @NonNull ChView chViewHead) {
    this.rootView = rootView;
    this.chLayoutHandlingButtonSelector = chLayoutHandlingButtonSelector;
    this.chTextClickedHandlingButton = chTextClickedHandlingButton;
    this.chViewHead = chViewHead;
  }

  @Override
  @NonNull
  public ChLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginItemClickedHandlingButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChPluginItemClickedHandlingButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params; attaching is
    // done separately below, and bind then runs on that same root. Setting attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.ch_plugin_item_clicked_handling_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginItemClickedHandlingButtonBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; id then names that view.
    int id;
    missingId: {
      id = R.id.ch_layoutHandlingButtonSelector;
      ChEndFlowLayout chLayoutHandlingButtonSelector = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutHandlingButtonSelector == null) {
        break missingId;
      }

      id = R.id.ch_textClickedHandlingButton;
      UserMessageTextView chTextClickedHandlingButton = ViewBindings.findChildViewById(rootView, id);
      if (chTextClickedHandlingButton == null) {
        break missingId;
      }

      id = R.id.ch_viewHead;
      ChView chViewHead = ViewBindings.findChildViewById(rootView, id);
      if (chViewHead == null) {
        break missingId;
      }

      // Reached only after all three lookups return non-null; the cast throws ClassCastException
      // if the root passed in is not a ChLinearLayout.
      return new ChPluginItemClickedHandlingButtonBinding((ChLinearLayout) rootView,
          chLayoutHandlingButtonSelector, chTextClickedHandlingButton, chViewHead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
