/*
 * Binds the bubble popup content layout: a media image, a row of link buttons, name and web link
 * texts, a text message view and a carousel preview, all under a ChLinearLayout root. inflate
 * produces the view tree, and bind resolves the six children one at a time with
 * ViewBindings.findChildViewById. The first missing child ends the lookups and raises a
 * NullPointerException carrying its resource name. As a result, a returned binding always has all
 * six fields set.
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
import com.dordavel.channel.plugin.android.view.layout.message.TextMessageView;

import io.channel.plugin.android.presentation.common.message.view.BubbleCarouselPreviewView;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

/**
 * Binding of ch_view_bubble_popup_content.
 */
public final class ChViewBubblePopupContentBinding implements ViewBinding {
  @NonNull
  private final ChLinearLayout rootView;
  @NonNull
  public final ChImageView chImageBubblePopupContentMedia;
  @NonNull
  public final ChLinearLayout chLayoutBubblePopupContentLinkButtons;
  @NonNull
  public final ChTextView chTextBubblePopupContentName;
  @NonNull
  public final ChTextView chTextBubblePopupContentWebPageLink;
  @NonNull
  public final TextMessageView chViewBubblePopupContentMessage;

  /**
   * Looked up last in bind, after the message view, so a layout missing both views reports the
   * message view's ID.
   */
  @NonNull
  public final BubbleCarouselPreviewView chViewBubblePopupContentCarousel;

  /**
   * Private. The name text and the web link text share the ChTextView type, so their order here
   * and in bind must line up, or each field would hold the other view.
   */
  private ChViewBubblePopupContentBinding(@NonNull ChLinearLayout rootView,
      @NonNull ChImageView chImageBubblePopupContentMedia,
      @NonNull ChLinearLayout chLayoutBubblePopupContentLinkButtons,
      @NonNull ChTextView chTextBubblePopupContentName,
      @NonNull ChTextView chTextBubblePopupContentWebPageLink,
      @NonNull TextMessageView chViewBubblePopupContentMessage,
      @NonNull BubbleCarouselPreviewView chViewBubblePopupContentCarousel) {
    this.rootView = rootView;
    this.chImageBubblePopupContentMedia = chImageBubblePopupContentMedia;
    this.chLayoutBubblePopupContentLinkButtons = chLayoutBubblePopupContentLinkButtons;
    this.chTextBubblePopupContentName = chTextBubblePopupContentName;
    this.chTextBubblePopupContentWebPageLink = chTextBubblePopupContentWebPageLink;
    this.chViewBubblePopupContentMessage = chViewBubblePopupContentMessage;
    this.chViewBubblePopupContentCarousel = chViewBubblePopupContentCarousel;
  }

  @NonNull
  @Override
  public ChLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewBubblePopupContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChViewBubblePopupContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the inflater returns this layout's own root and bind can cast
    // it. The parent only shapes the root's layout params.
    View root = inflater.inflate(R.layout.ch_view_bubble_popup_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewBubblePopupContentBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup; after a failed check it still holds that ID for the
    // error message.
    int id;
    missingId: {
      id = R.id.ch_imageBubblePopupContentMedia;
      ChImageView chImageBubblePopupContentMedia = ViewBindings.findChildViewById(rootView, id);
      if (chImageBubblePopupContentMedia == null) {
        break missingId;
      }
      id = R.id.ch_layoutBubblePopupContentLinkButtons;
      ChLinearLayout chLayoutBubblePopupContentLinkButtons = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutBubblePopupContentLinkButtons == null) {
        break missingId;
      }
      id = R.id.ch_textBubblePopupContentName;
      ChTextView chTextBubblePopupContentName = ViewBindings.findChildViewById(rootView, id);
      if (chTextBubblePopupContentName == null) {
        break missingId;
      }
      id = R.id.ch_textBubblePopupContentWebPageLink;
      ChTextView chTextBubblePopupContentWebPageLink = ViewBindings.findChildViewById(rootView, id);
      if (chTextBubblePopupContentWebPageLink == null) {
        break missingId;
      }
      id = R.id.ch_viewBubblePopupContentMessage;
      TextMessageView chViewBubblePopupContentMessage = ViewBindings.findChildViewById(rootView, id);
      if (chViewBubblePopupContentMessage == null) {
        break missingId;
      }
      id = R.id.ch_viewBubblePopupContentCarousel;
      BubbleCarouselPreviewView chViewBubblePopupContentCarousel = ViewBindings.findChildViewById(rootView, id);
      if (chViewBubblePopupContentCarousel == null) {
        break missingId;
      }
      // The root is cast only after the six lookups, so a root of the wrong class fails with
      // ClassCastException rather than with the missing-view exception.
      return new ChViewBubblePopupContentBinding((ChLinearLayout) rootView,
          chImageBubblePopupContentMedia, chLayoutBubblePopupContentLinkButtons,
          chTextBubblePopupContentName, chTextBubblePopupContentWebPageLink,
          chViewBubblePopupContentMessage, chViewBubblePopupContentCarousel);
    }
    // Runs only when the block was left by a break. Resolving the name uses the root view's
    // Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
