/*
 * Holds typed references to the four required child views of the ch_dialog_reactions layout, whose
 * root must be a ChLinearLayout. Either inflate call builds the view tree and passes its root to
 * bind; bind can also wrap an existing tree. bind looks up the close button, progress indicator,
 * recycler view and count text in that order. It throws NullPointerException naming the first ID
 * it cannot find, so a returned binding always has all four fields set.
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
import com.dordavel.channel.plugin.android.component.bezier.BezierButton;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.view.base.ChCircularProgressIndicator;
import io.channel.plugin.android.view.base.ChLinearLayout;
import io.channel.plugin.android.view.recyclerview.ChRecyclerView;

public final class ChDialogReactionsBinding implements ViewBinding {
  @NonNull
  private final ChLinearLayout rootView;

  @NonNull
  public final BezierButton chButtonReactionsClose;

  @NonNull
  public final ChCircularProgressIndicator chProgressReactions;

  @NonNull
  public final ChRecyclerView chRecyclerViewReactions;

  @NonNull
  public final ChTextView chTextReactionsCount;

  /**
   * Called only from bind once every lookup has returned non-null, so no field is ever null.
   */
  private ChDialogReactionsBinding(@NonNull ChLinearLayout rootView,
      @NonNull BezierButton chButtonReactionsClose,
      @NonNull ChCircularProgressIndicator chProgressReactions,
      @NonNull ChRecyclerView chRecyclerViewReactions, @NonNull ChTextView chTextReactionsCount) {
    this.rootView = rootView;
    this.chButtonReactionsClose = chButtonReactionsClose;
    this.chProgressReactions = chProgressReactions;
    this.chRecyclerViewReactions = chRecyclerViewReactions;
    this.chTextReactionsCount = chTextReactionsCount;
  }

  @Override
  @NonNull
  public ChLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChDialogReactionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater receives parent only for layout params and never attaches. addView runs afterward
   * when attachToParent is true, which requires parent to be non-null.
   */
  @NonNull
  public static ChDialogReactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ch_dialog_reactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChDialogReactionsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported below.
    int id;
    // id tracks the ID most recently searched for, so the error below reports the exact view that
    // stopped the chain.
    missingId: {
      id = R.id.ch_buttonReactionsClose;
      BezierButton chButtonReactionsClose = ViewBindings.findChildViewById(rootView, id);
      if (chButtonReactionsClose == null) {
        break missingId;
      }

      id = R.id.ch_progressReactions;
      ChCircularProgressIndicator chProgressReactions = ViewBindings.findChildViewById(rootView, id);
      if (chProgressReactions == null) {
        break missingId;
      }

      id = R.id.ch_recyclerViewReactions;
      ChRecyclerView chRecyclerViewReactions = ViewBindings.findChildViewById(rootView, id);
      if (chRecyclerViewReactions == null) {
        break missingId;
      }

      id = R.id.ch_textReactionsCount;
      ChTextView chTextReactionsCount = ViewBindings.findChildViewById(rootView, id);
      if (chTextReactionsCount == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ChLinearLayout, even though all
      // four children were found.
      return new ChDialogReactionsBinding((ChLinearLayout) rootView, chButtonReactionsClose,
          chProgressReactions, chRecyclerViewReactions, chTextReactionsCount);
    }
    // Converts the numeric ID into its resource name for the exception text; for example, an
    // absent close button is reported by its ch_buttonReactionsClose entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
