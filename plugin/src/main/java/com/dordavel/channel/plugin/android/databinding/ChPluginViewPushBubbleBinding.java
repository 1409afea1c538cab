/*
 * Wraps the views of the push bubble layout in one object with typed fields, so callers reach each
 * child without doing their own lookups. Either inflate overload inflates the layout and hands the
 * root to bind. bind resolves eight children by ID and only then runs the private constructor,
 * which makes bind the only way an instance is built. If any child is absent, bind throws instead
 * of returning a partial binding, so every public field of a returned object refers to a real
 * view. The root itself must be a ChFrameLayout, because bind casts it.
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

import io.channel.plugin.android.presentation.common.message.view.BubblePopupContentView;
import io.channel.plugin.android.view.base.ChCardView;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.form.PopupFormView;

/**
 * Binding of ch_plugin_view_push_bubble.
 */
public final class ChPluginViewPushBubbleBinding implements ViewBinding {
  /**
   * The inflated top-level view, kept private and exposed through getRoot as the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ChFrameLayout rootView;
  @NonNull
  public final ChFrameLayout chButtonPopUpClose;
  @NonNull
  public final ChCardView chCardBubblePopupContents;
  @NonNull
  public final PopupFormView chFormBubblePopup;
  @NonNull
  public final ChFrameLayout chLayoutBubblePopupContainer;
  @NonNull
  public final ChCardView chLayoutBubblePopupForm;
  @NonNull
  public final ChFrameLayout chLayoutPopupGradient;
  /**
   * A child view found by ID, held apart from rootView, which is the inflated layout root itself.
   */
  @NonNull
  public final ChFrameLayout chRootBubblePopup;
  @NonNull
  public final BubblePopupContentView chViewBubblePopup;

  private ChPluginViewPushBubbleBinding(@NonNull ChFrameLayout rootView,
      @NonNull ChFrameLayout chButtonPopUpClose, @NonNull ChCardView chCardBubblePopupContents,
      @NonNull PopupFormView chFormBubblePopup, @NonNull ChFrameLayout chLayoutBubblePopupContainer,
      @NonNull ChCardView chLayoutBubblePopupForm, @NonNull ChFrameLayout chLayoutPopupGradient,
      @NonNull ChFrameLayout chRootBubblePopup, @NonNull BubblePopupContentView chViewBubblePopup) {
    this.rootView = rootView;
    this.chButtonPopUpClose = chButtonPopUpClose;
    this.chCardBubblePopupContents = chCardBubblePopupContents;
    this.chFormBubblePopup = chFormBubblePopup;
    this.chLayoutBubblePopupContainer = chLayoutBubblePopupContainer;
    this.chLayoutBubblePopupForm = chLayoutBubblePopupForm;
    this.chLayoutPopupGradient = chLayoutPopupGradient;
    this.chRootBubblePopup = chRootBubblePopup;
    this.chViewBubblePopup = chViewBubblePopup;
  }

  @NonNull
  @Override
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginViewPushBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to the inflater only so the root gets layout params suited to that parent.
   * Attaching is always false there, so the inflater returns this layout's own root rather than
   * parent.
   */
  @NonNull
  public static ChPluginViewPushBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ch_plugin_view_push_bubble, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginViewPushBubbleBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up at each step, so that after a failed check the code below the
    // block still knows which view was missing.
    int id;
    // Each null result breaks out of this labeled block, which skips the later lookups and the
    // return, so leaving the block is the failure path. For example, if ch_formBubblePopup is
    // absent, the first two lookups succeed, id is left at R.id.ch_formBubblePopup, and the
    // remaining five views are never searched.
    missingId: {
      id = R.id.ch_buttonPopUpClose;
      ChFrameLayout chButtonPopUpClose = ViewBindings.findChildViewById(rootView, id);
      if (chButtonPopUpClose == null) {
        break missingId;
      }
      id = R.id.ch_cardBubblePopupContents;
      ChCardView chCardBubblePopupContents = ViewBindings.findChildViewById(rootView, id);
      if (chCardBubblePopupContents == null) {
        break missingId;
      }
      id = R.id.ch_formBubblePopup;
      PopupFormView chFormBubblePopup = ViewBindings.findChildViewById(rootView, id);
      if (chFormBubblePopup == null) {
        break missingId;
      }
      id = R.id.ch_layoutBubblePopupContainer;
      ChFrameLayout chLayoutBubblePopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutBubblePopupContainer == null) {
        break missingId;
      }
      id = R.id.ch_layoutBubblePopupForm;
      ChCardView chLayoutBubblePopupForm = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutBubblePopupForm == null) {
        break missingId;
      }
      id = R.id.ch_layoutPopupGradient;
      ChFrameLayout chLayoutPopupGradient = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutPopupGradient == null) {
        break missingId;
      }
      id = R.id.ch_rootBubblePopup;
      ChFrameLayout chRootBubblePopup = ViewBindings.findChildViewById(rootView, id);
      if (chRootBubblePopup == null) {
        break missingId;
      }
      id = R.id.ch_viewBubblePopup;
      BubblePopupContentView chViewBubblePopup = ViewBindings.findChildViewById(rootView, id);
      if (chViewBubblePopup == null) {
        break missingId;
      }
      // Reached only when all eight lookups returned a view. The root cast throws
      // ClassCastException if the given view is not a ChFrameLayout.
      return new ChPluginViewPushBubbleBinding((ChFrameLayout) rootView, chButtonPopUpClose,
          chCardBubblePopupContents, chFormBubblePopup, chLayoutBubblePopupContainer,
          chLayoutBubblePopupForm, chLayoutPopupGradient, chRootBubblePopup, chViewBubblePopup);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Always thrown on this path, so callers get either a fully populated binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
