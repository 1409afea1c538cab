/*
 * Binds the country code layout: a ChLinearLayout root holding a ChImageView and a ChTextView.
 * inflate creates the views, and bind looks both up by ID with findViewById and wraps them
 * together with the root.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;

/**
 * Binding of ch_view_country_code.
 */
public final class ChViewCountryCodeBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the given view to ChLinearLayout, so a root of another class
   * throws ClassCastException.
   */
  @NonNull
  private final ChLinearLayout rootView;
  @NonNull
  public final ChImageView chImageCountryCode;
  @NonNull
  public final ChTextView chTextCountryCode;

  private ChViewCountryCodeBinding(@NonNull ChLinearLayout rootView,
      @NonNull ChImageView chImageCountryCode, @NonNull ChTextView chTextCountryCode) {
    this.rootView = rootView;
    this.chImageCountryCode = chImageCountryCode;
    this.chTextCountryCode = chTextCountryCode;
  }

  @NonNull
  @Override
  public ChLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewCountryCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChViewCountryCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params only. Attaching is done below, so the
    // inflater returns this layout's own root.
    View root = inflater.inflate(R.layout.ch_view_country_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewCountryCodeBinding bind(@NonNull View rootView) {
    // No presence check precedes the constructor here, unlike the ViewBindings-based bind methods.
    // Each result is cast to its parameter type at this call.
    return new ChViewCountryCodeBinding((ChLinearLayout) rootView,
        rootView.findViewById(R.id.ch_imageCountryCode),
        rootView.findViewById(R.id.ch_textCountryCode));
  }
}
