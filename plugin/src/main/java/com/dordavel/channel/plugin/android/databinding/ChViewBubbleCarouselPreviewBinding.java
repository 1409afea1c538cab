/*
 * Binds the three-card carousel preview: three ChCardViews and three ChImageViews under a
 * ChFrameLayout root. bind walks the six IDs in order, cards first and then images. It stops at
 * the first ID it cannot find and throws with that resource name. Only when all six exist does it
 * cast the root and call the private constructor.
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

import io.channel.plugin.android.view.base.ChCardView;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.base.ChImageView;

/**
 * Binding of ch_view_bubble_carousel_preview.
 */
public final class ChViewBubbleCarouselPreviewBinding implements ViewBinding {
  /**
   * The inflated root. bind casts it to ChFrameLayout, so binding a root of any other class fails.
   */
  @NonNull
  private final ChFrameLayout rootView;
  @NonNull
  public final ChCardView chCardBubbleCarousel1;
  @NonNull
  public final ChCardView chCardBubbleCarousel2;
  @NonNull
  public final ChCardView chCardBubbleCarousel3;
  @NonNull
  public final ChImageView chImageBubbleCarousel1;
  @NonNull
  public final ChImageView chImageBubbleCarousel2;
  @NonNull
  public final ChImageView chImageBubbleCarousel3;

  /**
   * The three card arguments share one type and the three image arguments share another. Only the
   * argument order in bind keeps card 1 from landing in the card 2 field.
   */
  private ChViewBubbleCarouselPreviewBinding(@NonNull ChFrameLayout rootView, @NonNull ChCardView chCardBubbleCarousel1, @NonNull ChCardView chCardBubbleCarousel2, @NonNull ChCardView chCardBubbleCarousel3, @NonNull ChImageView chImageBubbleCarousel1, @NonNull ChImageView chImageBubbleCarousel2, @NonNull ChImageView chImageBubbleCarousel3) {
    this.rootView = rootView;
    this.chCardBubbleCarousel1 = chCardBubbleCarousel1;
    this.chCardBubbleCarousel2 = chCardBubbleCarousel2;
    this.chCardBubbleCarousel3 = chCardBubbleCarousel3;
    this.chImageBubbleCarousel1 = chImageBubbleCarousel1;
    this.chImageBubbleCarousel2 = chImageBubbleCarousel2;
    this.chImageBubbleCarousel3 = chImageBubbleCarousel3;
  }

  @NonNull
  @Override
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewBubbleCarouselPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChViewBubbleCarouselPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ch_view_bubble_carousel_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewBubbleCarouselPreviewBinding bind(@NonNull View rootView) {
    // id is updated before every lookup, so the code after the block can name whichever view was
    // missing.
    int id;
    // A null from any lookup breaks to the throw below. For example, if ch_imageBubbleCarousel2 is
    // absent, the first four lookups succeed, id ends as R.id.ch_imageBubbleCarousel2, and
    // ch_imageBubbleCarousel3 is never searched.
    missingId: {
      id = R.id.ch_cardBubbleCarousel1;
      ChCardView chCardBubbleCarousel1 = ViewBindings.findChildViewById(rootView, id);
      if (chCardBubbleCarousel1 == null) {
        break missingId;
      }
      id = R.id.ch_cardBubbleCarousel2;
      ChCardView chCardBubbleCarousel2 = ViewBindings.findChildViewById(rootView, id);
      if (chCardBubbleCarousel2 == null) {
        break missingId;
      }
      id = R.id.ch_cardBubbleCarousel3;
      ChCardView chCardBubbleCarousel3 = ViewBindings.findChildViewById(rootView, id);
      if (chCardBubbleCarousel3 == null) {
        break missingId;
      }
      id = R.id.ch_imageBubbleCarousel1;
      ChImageView chImageBubbleCarousel1 = ViewBindings.findChildViewById(rootView, id);
      if (chImageBubbleCarousel1 == null) {
        break missingId;
      }
      id = R.id.ch_imageBubbleCarousel2;
      ChImageView chImageBubbleCarousel2 = ViewBindings.findChildViewById(rootView, id);
      if (chImageBubbleCarousel2 == null) {
        break missingId;
      }
      id = R.id.ch_imageBubbleCarousel3;
      ChImageView chImageBubbleCarousel3 = ViewBindings.findChildViewById(rootView, id);
      if (chImageBubbleCarousel3 == null) {
        break missingId;
      }
      // Reached only after all six children were found, so no field of the returned binding is
      // null.
      return new ChViewBubbleCarouselPreviewBinding((ChFrameLayout) rootView, chCardBubbleCarousel1, chCardBubbleCarousel2, chCardBubbleCarousel3, chImageBubbleCarousel1, chImageBubbleCarousel2, chImageBubbleCarousel3);
    }
    // Maps the failing ID to its full resource name, so the exception names the layout child
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
