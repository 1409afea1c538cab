package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import io.channel.plugin.android.view.base.ChImageView;

/**
 * Binding of ch_alf_reference_item.
 */
public final class ChAlfReferenceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ChImageView chIconAlfReferenceItemFallback;
  @NonNull
  public final AvatarLayout chIconAlfReferenceItemFavicon;
  @NonNull
  public final ChImageView chIconAlfReferenceItemOpenInText;
  @NonNull
  public final ChImageView chIconAlfReferenceItemOpenInUrl;
  @NonNull
  public final LinearLayout chLayoutAlfReferenceItemTitle;
  @NonNull
  public final LinearLayout chLayoutAlfReferenceItemUrl;
  @NonNull
  public final ChTextView chTextAlfReferenceItemDescription;
  @NonNull
  public final ChTextView chTextAlfReferenceItemTitle;
  @NonNull
  public final ChTextView chTextAlfReferenceItemUrl;

  private ChAlfReferenceItemBinding(@NonNull LinearLayout rootView,
      @NonNull ChImageView chIconAlfReferenceItemFallback,
      @NonNull AvatarLayout chIconAlfReferenceItemFavicon,
      @NonNull ChImageView chIconAlfReferenceItemOpenInText,
      @NonNull ChImageView chIconAlfReferenceItemOpenInUrl,
      @NonNull LinearLayout chLayoutAlfReferenceItemTitle,
      @NonNull LinearLayout chLayoutAlfReferenceItemUrl,
      @NonNull ChTextView chTextAlfReferenceItemDescription,
      @NonNull ChTextView chTextAlfReferenceItemTitle,
      @NonNull ChTextView chTextAlfReferenceItemUrl) {
    this.rootView = rootView;
    this.chIconAlfReferenceItemFallback = chIconAlfReferenceItemFallback;
    this.chIconAlfReferenceItemFavicon = chIconAlfReferenceItemFavicon;
    this.chIconAlfReferenceItemOpenInText = chIconAlfReferenceItemOpenInText;
    this.chIconAlfReferenceItemOpenInUrl = chIconAlfReferenceItemOpenInUrl;
    this.chLayoutAlfReferenceItemTitle = chLayoutAlfReferenceItemTitle;
    this.chLayoutAlfReferenceItemUrl = chLayoutAlfReferenceItemUrl;
    this.chTextAlfReferenceItemDescription = chTextAlfReferenceItemDescription;
    this.chTextAlfReferenceItemTitle = chTextAlfReferenceItemTitle;
    this.chTextAlfReferenceItemUrl = chTextAlfReferenceItemUrl;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChAlfReferenceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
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
    return new ChAlfReferenceItemBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.ch_iconAlfReferenceItemFallback),
        rootView.findViewById(R.id.ch_iconAlfReferenceItemFavicon),
        rootView.findViewById(R.id.ch_iconAlfReferenceItemOpenInText),
        rootView.findViewById(R.id.ch_iconAlfReferenceItemOpenInUrl),
        rootView.findViewById(R.id.ch_layoutAlfReferenceItemTitle),
        rootView.findViewById(R.id.ch_layoutAlfReferenceItemUrl),
        rootView.findViewById(R.id.ch_textAlfReferenceItemDescription),
        rootView.findViewById(R.id.ch_textAlfReferenceItemTitle),
        rootView.findViewById(R.id.ch_textAlfReferenceItemUrl));
  }
}
