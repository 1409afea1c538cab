/*
 * Binds the ch_holder_item_text_host layout, rooted at a ChConstraintLayout, to four required
 * children: a Barrier, a TextMessageView, a ChTextView and a TranslationView. inflate creates the
 * tree and forwards its root to bind. bind resolves the children in that order and stops with a
 * NullPointerException naming the first absent ID. Only a complete set reaches the private
 * constructor, so callers can use every field without null checks.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.layout.message.TextMessageView;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.feature.chat.view.TranslationView;
import io.channel.plugin.android.view.base.ChConstraintLayout;

public final class ChHolderItemTextHostBinding implements ViewBinding {
  @NonNull
  private final ChConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper that draws nothing, yet bind still requires it to be
   * found below the root like any other child.
   */
  @NonNull
  public final Barrier chBarrierMessageHolderContents;

  @NonNull
  public final TextMessageView chTextMessageHolder;

  @NonNull
  public final ChTextView chTextMessageHolderDelete;

  @NonNull
  public final TranslationView chViewMessageHolderHostTranslation;

  /**
   * Invoked only by bind, with references that have already been checked to be non-null.
   */
  private ChHolderItemTextHostBinding(@NonNull ChConstraintLayout rootView,
      @NonNull Barrier chBarrierMessageHolderContents, @NonNull TextMessageView chTextMessageHolder,
      @NonNull ChTextView chTextMessageHolderDelete,
      @NonNull TranslationView chViewMessageHolderHostTranslation) {
    this.rootView = rootView;
    this.chBarrierMessageHolderContents = chBarrierMessageHolderContents;
    this.chTextMessageHolder = chTextMessageHolder;
    this.chTextMessageHolderDelete = chTextMessageHolderDelete;
    this.chViewMessageHolderHostTranslation = chViewMessageHolderHostTranslation;
  }

  @Override
  @NonNull
  public ChConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChHolderItemTextHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChHolderItemTextHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params derived from parent while
    // still returning the inflated root, which bind needs. attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.ch_holder_item_text_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChHolderItemTextHostBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported below.
    int id;
    // Lookups run in declaration order. If both the delete text and the translation view were
    // absent, only ch_textMessageHolderDelete would be reported, since the first break ends the
    // search.
    missingId: {
      id = R.id.ch_barrierMessageHolderContents;
      Barrier chBarrierMessageHolderContents = ViewBindings.findChildViewById(rootView, id);
      if (chBarrierMessageHolderContents == null) {
        break missingId;
      }

      id = R.id.ch_textMessageHolder;
      TextMessageView chTextMessageHolder = ViewBindings.findChildViewById(rootView, id);
      if (chTextMessageHolder == null) {
        break missingId;
      }

      id = R.id.ch_textMessageHolderDelete;
      ChTextView chTextMessageHolderDelete = ViewBindings.findChildViewById(rootView, id);
      if (chTextMessageHolderDelete == null) {
        break missingId;
      }

      id = R.id.ch_viewMessageHolderHostTranslation;
      TranslationView chViewMessageHolderHostTranslation = ViewBindings.findChildViewById(rootView, id);
      if (chViewMessageHolderHostTranslation == null) {
        break missingId;
      }

      // rootView is cast to ChConstraintLayout here, so a root of another type throws
      // ClassCastException after all four children were found.
      return new ChHolderItemTextHostBinding((ChConstraintLayout) rootView,
          chBarrierMessageHolderContents, chTextMessageHolder, chTextMessageHolderDelete,
          chViewMessageHolderHostTranslation);
    }
    // The message carries the resource name rather than the integer ID, so the absent view can be
    // read directly in a stack trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
