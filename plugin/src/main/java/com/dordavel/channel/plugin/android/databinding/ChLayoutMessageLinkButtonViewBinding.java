/*
 * Binds ch_layout_message_link_button_view around a single ChTextView; its root
 * AnimatedGradientBorderLayout also serves as the content layout. inflate always goes through
 * bind, which checks for the text view and then reuses the root for both layout fields.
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

import io.channel.plugin.android.view.AnimatedGradientBorderLayout;

/**
 * Holds the views of ch_layout_message_link_button_view; the root is the gradient border layout.
 */
public final class ChLayoutMessageLinkButtonViewBinding implements ViewBinding {
  @NonNull
  private final AnimatedGradientBorderLayout rootView;

  /**
   * Always the same object as rootView, since bind passes the root for both.
   */
  @NonNull
  public final AnimatedGradientBorderLayout chLayoutMessageLinkButtonContent;

  @NonNull
  public final ChTextView chTextMessageLinkButton;

  private ChLayoutMessageLinkButtonViewBinding(@NonNull AnimatedGradientBorderLayout rootView,
      @NonNull AnimatedGradientBorderLayout chLayoutMessageLinkButtonContent,
      @NonNull ChTextView chTextMessageLinkButton) {
    this.rootView = rootView;
    this.chLayoutMessageLinkButtonContent = chLayoutMessageLinkButtonContent;
    this.chTextMessageLinkButton = chTextMessageLinkButton;
  }

  @Override
  @NonNull
  public AnimatedGradientBorderLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChLayoutMessageLinkButtonViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the three-argument inflate is offered, so callers must name a parent and say whether to
    // attach; a true attachToParent with a null parent throws from addView.
    View root = inflater.inflate(R.layout.ch_layout_message_link_button_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChLayoutMessageLinkButtonViewBinding bind(@NonNull View rootView) {
    // findChildViewById searches the root's descendants only, which is why the text view is looked
    // up while the root is taken as it is.
    int id = R.id.ch_textMessageLinkButton;
    ChTextView chTextMessageLinkButton = ViewBindings.findChildViewById(rootView, id);
    if (chTextMessageLinkButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast runs after the lookup, so a missing text view is reported before a wrong root type
    // could throw ClassCastException.
    AnimatedGradientBorderLayout layout = (AnimatedGradientBorderLayout) rootView;
    return new ChLayoutMessageLinkButtonViewBinding(layout, layout, chTextMessageLinkButton);
  }
}
