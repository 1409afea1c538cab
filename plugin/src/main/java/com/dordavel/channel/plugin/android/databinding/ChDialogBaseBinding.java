/*
 * Holds typed references to the views of the base dialog layout: a FrameLayout root, a title text,
 * a content frame, a button row and a Space. inflate builds the layout and passes its root to
 * bind. bind finds each required child and throws with the resource name of the first one that is
 * missing.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordavel.channel.plugin.android.R;

public final class ChDialogBaseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout chLayoutDialogButtonFrame;

  @NonNull
  public final FrameLayout chLayoutDialogContent;

  @NonNull
  public final Space chSpaceDialogButtonMargin;

  @NonNull
  public final TextView chTextDialogTitle;

  private ChDialogBaseBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout chLayoutDialogButtonFrame, @NonNull FrameLayout chLayoutDialogContent,
      @NonNull Space chSpaceDialogButtonMargin, @NonNull TextView chTextDialogTitle) {
    this.rootView = rootView;
    this.chLayoutDialogButtonFrame = chLayoutDialogButtonFrame;
    this.chLayoutDialogContent = chLayoutDialogContent;
    this.chSpaceDialogButtonMargin = chSpaceDialogButtonMargin;
    this.chTextDialogTitle = chTextDialogTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChDialogBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChDialogBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params here. Attaching happens on the next
    // lines, so passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.ch_dialog_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChDialogBaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order. The first one that returns null breaks out with id naming that
    // view, so the views after it are never checked.
    missingId: {
      id = R.id.ch_layoutDialogButtonFrame;
      LinearLayout chLayoutDialogButtonFrame = rootView.findViewById(id);
      if (chLayoutDialogButtonFrame == null) {
        break missingId;
      }

      id = R.id.ch_layoutDialogContent;
      FrameLayout chLayoutDialogContent = rootView.findViewById(id);
      if (chLayoutDialogContent == null) {
        break missingId;
      }

      id = R.id.ch_spaceDialogButtonMargin;
      Space chSpaceDialogButtonMargin = rootView.findViewById(id);
      if (chSpaceDialogButtonMargin == null) {
        break missingId;
      }

      id = R.id.ch_textDialogTitle;
      TextView chTextDialogTitle = rootView.findViewById(id);
      if (chTextDialogTitle == null) {
        break missingId;
      }

      // All four children exist at this point. The root must be a FrameLayout, or the cast throws.
      return new ChDialogBaseBinding((FrameLayout) rootView, chLayoutDialogButtonFrame,
          chLayoutDialogContent, chSpaceDialogButtonMargin, chTextDialogTitle);
    }
    // Resolves the failing id to its resource name. For example, if only the title were missing,
    // the message would end with the name of ch_textDialogTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
