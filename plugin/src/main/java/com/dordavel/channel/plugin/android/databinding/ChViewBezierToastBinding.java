/*
 * Binds the toast layout: a LinearLayout root holding an icon and a title text. inflate creates
 * the tree, and bind looks both children up by ID before building the binding.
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
 * Binding of ch_view_bezier_toast.
 */
public final class ChViewBezierToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ChImageView chIconBezierToast;
  @NonNull
  public final ChTextView chTextBezierToastTitle;

  /**
   * Private; instances come only from bind, which supplies the root and both children.
   */
  private ChViewBezierToastBinding(@NonNull LinearLayout rootView,
      @NonNull ChImageView chIconBezierToast,
      @NonNull ChTextView chTextBezierToastTitle) {
    this.rootView = rootView;
    this.chIconBezierToast = chIconBezierToast;
    this.chTextBezierToastTitle = chTextBezierToastTitle;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewBezierToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChViewBezierToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the toast root itself. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.ch_view_bezier_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewBezierToastBinding bind(@NonNull View rootView) {
    // Looks both children up with findViewById. A view of the wrong class under either ID fails
    // with ClassCastException at this call.
    return new ChViewBezierToastBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.ch_iconBezierToast),
        rootView.findViewById(R.id.ch_textBezierToastTitle));
  }
}
