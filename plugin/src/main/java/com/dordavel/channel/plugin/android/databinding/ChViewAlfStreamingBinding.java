/*
 * Binds the streaming row layout: two icons, a title text and a body text under a LinearLayout
 * root. inflate creates the views, and bind collects them by ID with findViewById. bind passes
 * each result to the private constructor without a presence check of its own.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import io.channel.plugin.android.view.base.ChImageView;

/**
 * Binding of ch_view_alf_streaming.
 */
public final class ChViewAlfStreamingBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind requires it to be a LinearLayout and casts it.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ChImageView chIconAlfStreaming;
  @NonNull
  public final ChImageView chIconAlfStreamingChevron;
  @NonNull
  public final ChTextView chTextAlfStreamingBody;
  @NonNull
  public final ChTextView chTextAlfStreamingTitle;

  private ChViewAlfStreamingBinding(@NonNull LinearLayout rootView,
      @NonNull ChImageView chIconAlfStreaming,
      @NonNull ChImageView chIconAlfStreamingChevron,
      @NonNull ChTextView chTextAlfStreamingBody,
      @NonNull ChTextView chTextAlfStreamingTitle) {
    this.rootView = rootView;
    this.chIconAlfStreaming = chIconAlfStreaming;
    this.chIconAlfStreamingChevron = chIconAlfStreamingChevron;
    this.chTextAlfStreamingBody = chTextAlfStreamingBody;
    this.chTextAlfStreamingTitle = chTextAlfStreamingTitle;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewAlfStreamingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChViewAlfStreamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the call returns this layout's root rather than parent.
    // Adding the root to parent is then done explicitly.
    View root = inflater.inflate(R.layout.ch_view_alf_streaming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewAlfStreamingBinding bind(@NonNull View rootView) {
    // findViewById is generic, so each result is cast to the matching constructor parameter type.
    // A view of another class under one of these IDs fails with ClassCastException at this call.
    return new ChViewAlfStreamingBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.ch_iconAlfStreaming),
        rootView.findViewById(R.id.ch_iconAlfStreamingChevron),
        rootView.findViewById(R.id.ch_textAlfStreamingBody),
        rootView.findViewById(R.id.ch_textAlfStreamingTitle));
  }
}
