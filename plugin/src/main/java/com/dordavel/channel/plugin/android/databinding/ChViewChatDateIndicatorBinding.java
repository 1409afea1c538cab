/*
 * Binds the date indicator layout. inflate creates ch_view_chat_date_indicator and hands the root
 * to bind, which looks up its two children, a ChBlurView and a ChTextView. bind returns a binding
 * holding both, or throws naming the first id it could not find. The root is cast to
 * ChFrameLayout, so the layout root must be of that type.
 */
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

import io.channel.libs.blurview.ChBlurView;
import io.channel.plugin.android.view.base.ChFrameLayout;

/**
 * Both public fields are non-null after construction because bind checks each one before calling
 * the constructor.
 */
public final class ChViewChatDateIndicatorBinding implements ViewBinding {

  @NonNull
  private final ChFrameLayout rootView;

  @NonNull
  public final ChBlurView chLayoutChatDateIndicatorBackground;

  @NonNull
  public final ChTextView chTextChatDateIndicator;

  private ChViewChatDateIndicatorBinding(@NonNull ChFrameLayout rootView,
      @NonNull ChBlurView chLayoutChatDateIndicatorBackground,
      @NonNull ChTextView chTextChatDateIndicator) {
    this.rootView = rootView;
    this.chLayoutChatDateIndicatorBackground = chLayoutChatDateIndicatorBackground;
    this.chTextChatDateIndicator = chTextChatDateIndicator;
  }

  @Override
  @NonNull
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewChatDateIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChViewChatDateIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflated view, not parent, is returned; attaching
    // happens below.
    View root = inflater.inflate(R.layout.ch_view_chat_date_indicator, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewChatDateIndicatorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported below.
    int id;
    missingId: {
      // This view is checked first, so if both views are absent the exception names this id.
      id = R.id.ch_layoutChatDateIndicatorBackground;
      ChBlurView chLayoutChatDateIndicatorBackground = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutChatDateIndicatorBackground == null) {
        break missingId;
      }

      id = R.id.ch_textChatDateIndicator;
      ChTextView chTextChatDateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (chTextChatDateIndicator == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException, rather than the missing-view error, when the
      // root has another type.
      return new ChViewChatDateIndicatorBinding((ChFrameLayout) rootView,
          chLayoutChatDateIndicatorBackground, chTextChatDateIndicator);
    }
    // id holds whichever lookup failed, for example ch_textChatDateIndicator when only the text
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
