package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;

/**
 * Holds the views of ch_alf_reference_item: title row, description and url row of one reference.
 */
public final class ChAlfReferenceItemBinding implements ViewBinding {
  @NonNull
  private final ChLinearLayout rootView;

  @NonNull
  public final ChLinearLayout chLayoutAlfReferenceItemTitle;

  @NonNull
  public final ChTextView chTextAlfReferenceItemTitle;

  @NonNull
  public final ChImageView chIconAlfReferenceItemOpenInText;

  @NonNull
  public final ChTextView chTextAlfReferenceItemDescription;

  @NonNull
  public final ChLinearLayout chLayoutAlfReferenceItemUrl;

  @NonNull
  public final AvatarLayout chIconAlfReferenceItemFavicon;

  @NonNull
  public final ChImageView chIconAlfReferenceItemFallback;

  @NonNull
  public final ChTextView chTextAlfReferenceItemUrl;

  @NonNull
  public final ChImageView chIconAlfReferenceItemOpenInUrl;

  private ChAlfReferenceItemBinding(@NonNull ChLinearLayout rootView,
      @NonNull ChLinearLayout chLayoutAlfReferenceItemTitle,
      @NonNull ChTextView chTextAlfReferenceItemTitle,
      @NonNull ChImageView chIconAlfReferenceItemOpenInText,
      @NonNull ChTextView chTextAlfReferenceItemDescription,
      @NonNull ChLinearLayout chLayoutAlfReferenceItemUrl,
      @NonNull AvatarLayout chIconAlfReferenceItemFavicon,
      @NonNull ChImageView chIconAlfReferenceItemFallback,
      @NonNull ChTextView chTextAlfReferenceItemUrl,
      @NonNull ChImageView chIconAlfReferenceItemOpenInUrl) {
    this.rootView = rootView;
    this.chLayoutAlfReferenceItemTitle = chLayoutAlfReferenceItemTitle;
    this.chTextAlfReferenceItemTitle = chTextAlfReferenceItemTitle;
    this.chIconAlfReferenceItemOpenInText = chIconAlfReferenceItemOpenInText;
    this.chTextAlfReferenceItemDescription = chTextAlfReferenceItemDescription;
    this.chLayoutAlfReferenceItemUrl = chLayoutAlfReferenceItemUrl;
    this.chIconAlfReferenceItemFavicon = chIconAlfReferenceItemFavicon;
    this.chIconAlfReferenceItemFallback = chIconAlfReferenceItemFallback;
    this.chTextAlfReferenceItemUrl = chTextAlfReferenceItemUrl;
    this.chIconAlfReferenceItemOpenInUrl = chIconAlfReferenceItemOpenInUrl;
  }

  @Override
  @NonNull
  public ChLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChAlfReferenceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ch_alf_reference_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChAlfReferenceItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ch_layoutAlfReferenceItemTitle;
      ChLinearLayout chLayoutAlfReferenceItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutAlfReferenceItemTitle == null) {
        break missingId;
      }

      id = R.id.ch_textAlfReferenceItemTitle;
      ChTextView chTextAlfReferenceItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (chTextAlfReferenceItemTitle == null) {
        break missingId;
      }

      id = R.id.ch_iconAlfReferenceItemOpenInText;
      ChImageView chIconAlfReferenceItemOpenInText = ViewBindings.findChildViewById(rootView, id);
      if (chIconAlfReferenceItemOpenInText == null) {
        break missingId;
      }

      id = R.id.ch_textAlfReferenceItemDescription;
      ChTextView chTextAlfReferenceItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (chTextAlfReferenceItemDescription == null) {
        break missingId;
      }

      id = R.id.ch_layoutAlfReferenceItemUrl;
      ChLinearLayout chLayoutAlfReferenceItemUrl = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutAlfReferenceItemUrl == null) {
        break missingId;
      }

      id = R.id.ch_iconAlfReferenceItemFavicon;
      AvatarLayout chIconAlfReferenceItemFavicon = ViewBindings.findChildViewById(rootView, id);
      if (chIconAlfReferenceItemFavicon == null) {
        break missingId;
      }

      id = R.id.ch_iconAlfReferenceItemFallback;
      ChImageView chIconAlfReferenceItemFallback = ViewBindings.findChildViewById(rootView, id);
      if (chIconAlfReferenceItemFallback == null) {
        break missingId;
      }

      id = R.id.ch_textAlfReferenceItemUrl;
      ChTextView chTextAlfReferenceItemUrl = ViewBindings.findChildViewById(rootView, id);
      if (chTextAlfReferenceItemUrl == null) {
        break missingId;
      }

      id = R.id.ch_iconAlfReferenceItemOpenInUrl;
      ChImageView chIconAlfReferenceItemOpenInUrl = ViewBindings.findChildViewById(rootView, id);
      if (chIconAlfReferenceItemOpenInUrl == null) {
        break missingId;
      }

      return new ChAlfReferenceItemBinding((ChLinearLayout) rootView, chLayoutAlfReferenceItemTitle, chTextAlfReferenceItemTitle, chIconAlfReferenceItemOpenInText, chTextAlfReferenceItemDescription, chLayoutAlfReferenceItemUrl, chIconAlfReferenceItemFavicon, chIconAlfReferenceItemFallback, chTextAlfReferenceItemUrl, chIconAlfReferenceItemOpenInUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
