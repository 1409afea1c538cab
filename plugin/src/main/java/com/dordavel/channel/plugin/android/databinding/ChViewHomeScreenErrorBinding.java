/*
 * Binds the home screen error layout, whose LinearLayout root holds one refresh image. It follows
 * the same path as the other bindings: inflate() builds the layout and then calls bind().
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
import io.channel.plugin.android.view.base.ChImageView;

/**
 * Binding of ch_view_home_screen_error.
 */
public final class ChViewHomeScreenErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ChImageView chButtonHomeScreenRefresh;

  private ChViewHomeScreenErrorBinding(@NonNull LinearLayout rootView,
      @NonNull ChImageView chButtonHomeScreenRefresh) {
    this.rootView = rootView;
    this.chButtonHomeScreenRefresh = chButtonHomeScreenRefresh;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewHomeScreenErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChViewHomeScreenErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ch_view_home_screen_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewHomeScreenErrorBinding bind(@NonNull View rootView) {
    // Unlike the checked bindings, this fetches the refresh view with findViewById and passes it
    // on with no null check. If the layout lacks that id, the binding is still built and the field
    // holds null. findViewById also matches rootView itself, and a root that is not a LinearLayout
    // fails the cast.
    return new ChViewHomeScreenErrorBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.ch_buttonHomeScreenRefresh));
  }
}
