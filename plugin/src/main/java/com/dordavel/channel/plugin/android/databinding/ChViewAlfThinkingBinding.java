/*
 * Binds the thinking layout, whose LinearLayout root holds one ChTextView. inflate builds the
 * view, and bind finds the text view by ID and wraps it together with the root.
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

/**
 * Binding of ch_view_alf_thinking.
 */
public final class ChViewAlfThinkingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  /**
   * The only child the binding exposes; callers reach everything else through getRoot.
   */
  @NonNull
  public final ChTextView chTextAlfThinkingDuration;

  private ChViewAlfThinkingBinding(@NonNull LinearLayout rootView,
      @NonNull ChTextView chTextAlfThinkingDuration) {
    this.rootView = rootView;
    this.chTextAlfThinkingDuration = chTextAlfThinkingDuration;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewAlfThinkingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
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
    // Looks the text view up with findViewById over the root and its descendants, without the
    // missing-view check that the ViewBindings-based bindings use.
    return new ChViewAlfThinkingBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.ch_textAlfThinkingDuration));
  }
}
