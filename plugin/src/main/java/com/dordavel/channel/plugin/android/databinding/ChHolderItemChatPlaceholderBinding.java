/*
 * Wraps the ch_holder_item_chat_placeholder layout: a ChLinearLayout root holding one required
 * ExpandableTextBannerView. Both inflate overloads end in bind. bind finds that one child by ID
 * and either returns a binding or throws NullPointerException carrying the ID's resource name.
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

import io.channel.plugin.android.feature.chat.view.ExpandableTextBannerView;
import io.channel.plugin.android.view.base.ChLinearLayout;

public final class ChHolderItemChatPlaceholderBinding implements ViewBinding {
  @NonNull
  private final ChLinearLayout rootView;

  @NonNull
  public final ExpandableTextBannerView chViewChatPlaceholderDescription;

  private ChHolderItemChatPlaceholderBinding(@NonNull ChLinearLayout rootView,
      @NonNull ExpandableTextBannerView chViewChatPlaceholderDescription) {
    this.rootView = rootView;
    this.chViewChatPlaceholderDescription = chViewChatPlaceholderDescription;
  }

  @Override
  @NonNull
  public ChLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChHolderItemChatPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChHolderItemChatPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind always receives the new root rather than parent.
    // With attachToParent true the root is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.ch_holder_item_chat_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChHolderItemChatPlaceholderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported below.
    int id;
    // With a single lookup, ch_viewChatPlaceholderDescription is the only ID the error below can
    // ever report.
    missingId: {
      id = R.id.ch_viewChatPlaceholderDescription;
      ExpandableTextBannerView chViewChatPlaceholderDescription = ViewBindings.findChildViewById(rootView, id);
      if (chViewChatPlaceholderDescription == null) {
        break missingId;
      }

      // Because the cast happens here, a root that is not a ChLinearLayout throws
      // ClassCastException only after the child was found.
      return new ChHolderItemChatPlaceholderBinding((ChLinearLayout) rootView,
          chViewChatPlaceholderDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
