/*
 * Binds one progress item of the thread bottom sheet: a title, a description and a connector view
 * inside a LinearLayout root. Each inflate overload inflates the item layout and calls bind. bind
 * fetches the three children with findViewById and passes them to the private constructor.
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
 * Binding of ch_view_alf_thread_bottomsheet_progress_item.
 */
public final class ChViewAlfThreadBottomsheetProgressItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ChTextView chTextAlfThreadBottomSheetProgressDescription;
  @NonNull
  public final ChTextView chTextAlfThreadBottomSheetProgressTitle;
  /**
   * Declared as plain View, so any view class under this ID fits this field without a cast
   * failure.
   */
  @NonNull
  public final View chViewAlfThreadBottomSheetProgressConnector;

  private ChViewAlfThreadBottomsheetProgressItemBinding(@NonNull LinearLayout rootView,
      @NonNull ChTextView chTextAlfThreadBottomSheetProgressDescription,
      @NonNull ChTextView chTextAlfThreadBottomSheetProgressTitle,
      @NonNull View chViewAlfThreadBottomSheetProgressConnector) {
    this.rootView = rootView;
    this.chTextAlfThreadBottomSheetProgressDescription = chTextAlfThreadBottomSheetProgressDescription;
    this.chTextAlfThreadBottomSheetProgressTitle = chTextAlfThreadBottomSheetProgressTitle;
    this.chViewAlfThreadBottomSheetProgressConnector = chViewAlfThreadBottomSheetProgressConnector;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewAlfThreadBottomsheetProgressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChViewAlfThreadBottomsheetProgressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater give the root layout params for that parent even when the
    // root is not attached to it.
    View root = inflater.inflate(R.layout.ch_view_alf_thread_bottomsheet_progress_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewAlfThreadBottomsheetProgressItemBinding bind(@NonNull View rootView) {
    // The argument order in this call must follow the constructor's parameter order. Description
    // and title share the ChTextView type, so swapping them would still compile but would bind the
    // wrong views.
    return new ChViewAlfThreadBottomsheetProgressItemBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.ch_textAlfThreadBottomSheetProgressDescription),
        rootView.findViewById(R.id.ch_textAlfThreadBottomSheetProgressTitle),
        rootView.findViewById(R.id.ch_viewAlfThreadBottomSheetProgressConnector));
  }
}
