/*
 * Holds the views of the activity frame layout: a content container, a margin view, a progress
 * bar, a text view and a GlobalNavigation. Unlike the checked bindings, bind here looks each child
 * up with findViewById and hands the results straight to the constructor, so it raises no
 * missing-view exception of its own. The only check is the cast of the root to FrameLayout.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

/**
 * Binding of ch_view_activity_frame.
 */
public final class ChViewActivityFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final FrameLayout chLayoutActivityFrameContent;
  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View chLayoutActivityFrameContentMargin;
  @NonNull
  public final ProgressBar chProgressActivityFrameShowContent;
  @NonNull
  public final ChTextView chTextActivityFrameShowContent;
  @NonNull
  public final GlobalNavigation chViewActivityFrameGlobalNavigation;

  private ChViewActivityFrameBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout chLayoutActivityFrameContent,
      @NonNull View chLayoutActivityFrameContentMargin,
      @NonNull ProgressBar chProgressActivityFrameShowContent,
      @NonNull ChTextView chTextActivityFrameShowContent,
      @NonNull GlobalNavigation chViewActivityFrameGlobalNavigation) {
    this.rootView = rootView;
    this.chLayoutActivityFrameContent = chLayoutActivityFrameContent;
    this.chLayoutActivityFrameContentMargin = chLayoutActivityFrameContentMargin;
    this.chProgressActivityFrameShowContent = chProgressActivityFrameShowContent;
    this.chTextActivityFrameShowContent = chTextActivityFrameShowContent;
    this.chViewActivityFrameGlobalNavigation = chViewActivityFrameGlobalNavigation;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewActivityFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChViewActivityFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the new root. Attaching is left to the branch below, so
    // that bind always receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.ch_view_activity_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewActivityFrameBinding bind(@NonNull View rootView) {
    // Each findViewById result is passed as is, after a search of the root and all its
    // descendants. Because findViewById is generic, each result is cast to its constructor
    // parameter type, so a view of another class under one of these IDs fails with
    // ClassCastException here.
    return new ChViewActivityFrameBinding((FrameLayout) rootView,
        rootView.findViewById(R.id.ch_layoutActivityFrameContent),
        rootView.findViewById(R.id.ch_layoutActivityFrameContentMargin),
        rootView.findViewById(R.id.ch_progressActivityFrameShowContent),
        rootView.findViewById(R.id.ch_textActivityFrameShowContent),
        rootView.findViewById(R.id.ch_viewActivityFrameGlobalNavigation));
  }
}
