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
import io.channel.plugin.android.view.base.ChLinearLayout;

/**
 * Holds the views of ch_view_alf_thinking: the "thought for" duration of a finished answer.
 */
public final class ChViewAlfThinkingBinding implements ViewBinding {
  @NonNull
  private final ChLinearLayout rootView;

  @NonNull
  public final ChTextView chTextAlfThinkingDuration;

  private ChViewAlfThinkingBinding(@NonNull ChLinearLayout rootView,
      @NonNull ChTextView chTextAlfThinkingDuration) {
    this.rootView = rootView;
    this.chTextAlfThinkingDuration = chTextAlfThinkingDuration;
  }

  @Override
  @NonNull
  public ChLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewAlfThinkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ch_view_alf_thinking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewAlfThinkingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ch_textAlfThinkingDuration;
      ChTextView chTextAlfThinkingDuration = ViewBindings.findChildViewById(rootView, id);
      if (chTextAlfThinkingDuration == null) {
        break missingId;
      }

      return new ChViewAlfThinkingBinding((ChLinearLayout) rootView, chTextAlfThinkingDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
