/*
 * Inflates or binds the ch_dialog_bottomsheet_wam_controller_web_view layout and keeps typed
 * references to its frame-layout root, its WebView and its progress bar. Both inflate overloads
 * end in bind, the one place the fields are looked up, so a caller that already holds an inflated
 * root can call bind directly.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dordavel.channel.plugin.android.R;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.base.ChProgressBar;

/**
 * Binding of ch_dialog_bottomsheet_wam_controller_web_view.
 */
public final class ChDialogBottomsheetWamControllerWebViewBinding implements ViewBinding {
  @NonNull
  private final ChFrameLayout rootView;
  @NonNull
  public final WebView chWebViewWamControllerWebView;
  @NonNull
  public final ChProgressBar chProgressWamControllerWebView;

  private ChDialogBottomsheetWamControllerWebViewBinding(@NonNull ChFrameLayout rootView,
      @NonNull WebView chWebViewWamControllerWebView,
      @NonNull ChProgressBar chProgressWamControllerWebView) {
    this.rootView = rootView;
    this.chWebViewWamControllerWebView = chWebViewWamControllerWebView;
    this.chProgressWamControllerWebView = chProgressWamControllerWebView;
  }

  @NonNull
  @Override
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChDialogBottomsheetWamControllerWebViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the inflated root gets no parent layout params
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChDialogBottomsheetWamControllerWebViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while still returning the new root instead of the parent. The root is then added by hand
    // only when asked, and a true attachToParent with a null parent throws from addView.
    View root = inflater.inflate(R.layout.ch_dialog_bottomsheet_wam_controller_web_view, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChDialogBottomsheetWamControllerWebViewBinding bind(@NonNull View rootView) {
    // The root is cast to ChFrameLayout, so a view of any other type throws ClassCastException;
    // the two children are found with findViewById on that root.
    return new ChDialogBottomsheetWamControllerWebViewBinding((ChFrameLayout) rootView,
        rootView.findViewById(R.id.ch_webViewWamControllerWebView),
        rootView.findViewById(R.id.ch_progressWamControllerWebView));
  }
}
