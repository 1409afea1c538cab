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
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;

/**
 * Holds the views of ch_view_alf_streaming: icon, title, body and chevron of an answer in progress.
 */
public final class ChViewAlfStreamingBinding implements ViewBinding {
  @NonNull
  private final ChLinearLayout rootView;

  @NonNull
  public final ChImageView chIconAlfStreaming;

  @NonNull
  public final ChTextView chTextAlfStreamingTitle;

  @NonNull
  public final ChTextView chTextAlfStreamingBody;

  @NonNull
  public final ChImageView chIconAlfStreamingChevron;

  private ChViewAlfStreamingBinding(@NonNull ChLinearLayout rootView,
      @NonNull ChImageView chIconAlfStreaming,
      @NonNull ChTextView chTextAlfStreamingTitle,
      @NonNull ChTextView chTextAlfStreamingBody,
      @NonNull ChImageView chIconAlfStreamingChevron) {
    this.rootView = rootView;
    this.chIconAlfStreaming = chIconAlfStreaming;
    this.chTextAlfStreamingTitle = chTextAlfStreamingTitle;
    this.chTextAlfStreamingBody = chTextAlfStreamingBody;
    this.chIconAlfStreamingChevron = chIconAlfStreamingChevron;
  }

  @Override
  @NonNull
  public ChLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewAlfStreamingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ch_view_alf_streaming, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewAlfStreamingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ch_iconAlfStreaming;
      ChImageView chIconAlfStreaming = ViewBindings.findChildViewById(rootView, id);
      if (chIconAlfStreaming == null) {
        break missingId;
      }

      id = R.id.ch_textAlfStreamingTitle;
      ChTextView chTextAlfStreamingTitle = ViewBindings.findChildViewById(rootView, id);
      if (chTextAlfStreamingTitle == null) {
        break missingId;
      }

      id = R.id.ch_textAlfStreamingBody;
      ChTextView chTextAlfStreamingBody = ViewBindings.findChildViewById(rootView, id);
      if (chTextAlfStreamingBody == null) {
        break missingId;
      }

      id = R.id.ch_iconAlfStreamingChevron;
      ChImageView chIconAlfStreamingChevron = ViewBindings.findChildViewById(rootView, id);
      if (chIconAlfStreamingChevron == null) {
        break missingId;
      }

      return new ChViewAlfStreamingBinding((ChLinearLayout) rootView, chIconAlfStreaming, chTextAlfStreamingTitle, chTextAlfStreamingBody, chIconAlfStreamingChevron);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
