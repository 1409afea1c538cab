/*
 * Binds the ch_item_carousel_card layout, which is a merge layout with no root of its own, so its
 * views are inflated straight into a caller-supplied parent and that parent becomes the binding's
 * root. bind looks up the nine child views in a fixed order inside a labelled block. The first
 * absent view stops the lookups and becomes a NullPointerException naming its resource, so a
 * finished binding always holds every view.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.view.base.ChCardView;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;

/**
 * Binding of ch_item_carousel_card, a merge layout: its views go straight into the parent.
 */
public final class ChItemCarouselCardBinding implements ViewBinding {
  /**
   * Declared as plain View because the root is whatever parent the merge layout was inflated into,
   * not a view from the layout itself.
   */
  @NonNull
  private final View rootView;
  @NonNull
  public final ChCardView chCardCarouselItem;
  @NonNull
  public final ChImageView chImageCarouselItem;
  @NonNull
  public final ChFrameLayout chLayoutCarouselItemAction;
  @NonNull
  public final ChTextView chTextCarouselItemTitle;
  @NonNull
  public final ChTextView chTextCarouselItemBody;
  @NonNull
  public final ChLinearLayout chLayoutCarouselItemPrice;
  @NonNull
  public final ChTextView chTextCarouselItemDiscount;
  @NonNull
  public final ChTextView chTextCarouselItemPrice;
  @NonNull
  public final ChLinearLayout chLayoutCarouselItemButtons;

  private ChItemCarouselCardBinding(@NonNull View rootView, @NonNull ChCardView chCardCarouselItem,
      @NonNull ChImageView chImageCarouselItem, @NonNull ChFrameLayout chLayoutCarouselItemAction,
      @NonNull ChTextView chTextCarouselItemTitle, @NonNull ChTextView chTextCarouselItemBody,
      @NonNull ChLinearLayout chLayoutCarouselItemPrice,
      @NonNull ChTextView chTextCarouselItemDiscount, @NonNull ChTextView chTextCarouselItemPrice,
      @NonNull ChLinearLayout chLayoutCarouselItemButtons) {
    this.rootView = rootView;
    this.chCardCarouselItem = chCardCarouselItem;
    this.chImageCarouselItem = chImageCarouselItem;
    this.chLayoutCarouselItemAction = chLayoutCarouselItemAction;
    this.chTextCarouselItemTitle = chTextCarouselItemTitle;
    this.chTextCarouselItemBody = chTextCarouselItemBody;
    this.chLayoutCarouselItemPrice = chLayoutCarouselItemPrice;
    this.chTextCarouselItemDiscount = chTextCarouselItemDiscount;
    this.chTextCarouselItemPrice = chTextCarouselItemPrice;
    this.chLayoutCarouselItemButtons = chLayoutCarouselItemButtons;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ChItemCarouselCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This two-argument inflate attaches the merged children to parent, because a non-null root
    // makes attachToRoot default to true; parent therefore must not be null, and no detached
    // variant exists.
    inflater.inflate(R.layout.ch_item_carousel_card, parent);
    // Binding the parent, not the view returned by inflate, is what lets the lookups below find
    // the merged children.
    return bind(parent);
  }

  @NonNull
  public static ChItemCarouselCardBinding bind(@NonNull View rootView) {
    // id always holds the resource ID of the lookup in progress, so when a break leaves the block
    // the error below names exactly the view that was missing.
    int id;
    missingId: {
      // The order of these checks decides which view is reported: if both the card and the title
      // were absent, only ch_cardCarouselItem would be named.
      id = R.id.ch_cardCarouselItem;
      ChCardView chCardCarouselItem = ViewBindings.findChildViewById(rootView, id);
      if (chCardCarouselItem == null) {
        break missingId;
      }
      // For example, when the image is missing, id is ch_imageCarouselItem at the break and none
      // of the later views are looked up.
      id = R.id.ch_imageCarouselItem;
      ChImageView chImageCarouselItem = ViewBindings.findChildViewById(rootView, id);
      if (chImageCarouselItem == null) {
        break missingId;
      }
      id = R.id.ch_layoutCarouselItemAction;
      ChFrameLayout chLayoutCarouselItemAction = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutCarouselItemAction == null) {
        break missingId;
      }
      id = R.id.ch_textCarouselItemTitle;
      ChTextView chTextCarouselItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (chTextCarouselItemTitle == null) {
        break missingId;
      }
      id = R.id.ch_textCarouselItemBody;
      ChTextView chTextCarouselItemBody = ViewBindings.findChildViewById(rootView, id);
      if (chTextCarouselItemBody == null) {
        break missingId;
      }
      id = R.id.ch_layoutCarouselItemPrice;
      ChLinearLayout chLayoutCarouselItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutCarouselItemPrice == null) {
        break missingId;
      }
      id = R.id.ch_textCarouselItemDiscount;
      ChTextView chTextCarouselItemDiscount = ViewBindings.findChildViewById(rootView, id);
      if (chTextCarouselItemDiscount == null) {
        break missingId;
      }
      id = R.id.ch_textCarouselItemPrice;
      ChTextView chTextCarouselItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (chTextCarouselItemPrice == null) {
        break missingId;
      }
      id = R.id.ch_layoutCarouselItemButtons;
      ChLinearLayout chLayoutCarouselItemButtons = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutCarouselItemButtons == null) {
        break missingId;
      }
      // Reached only when all nine lookups returned non-null views, which is what backs the
      // NonNull annotations on the fields.
      return new ChItemCarouselCardBinding(rootView, chCardCarouselItem, chImageCarouselItem,
          chLayoutCarouselItemAction, chTextCarouselItemTitle, chTextCarouselItemBody,
          chLayoutCarouselItemPrice, chTextCarouselItemDiscount, chTextCarouselItemPrice,
          chLayoutCarouselItemButtons);
    }
    // getResourceName yields the full package:type/entry name for the message, and it throws
    // Resources.NotFoundException if id has no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
