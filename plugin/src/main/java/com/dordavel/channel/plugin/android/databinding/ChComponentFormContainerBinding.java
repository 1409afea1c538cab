/*
 * Holds typed references to the views of the form container layout: a ChBorderLayout root, an edit
 * area, a submit button, a groups container and a follow-up notice text. inflate builds the layout
 * and hands the root to bind. bind looks up each required child in turn and throws with the
 * resource name of the first one it cannot find.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.component.bezier.BezierButton;
import com.dordavel.channel.plugin.android.view.layout.ChBorderLayout;

public final class ChComponentFormContainerBinding implements ViewBinding {
  @NonNull
  private final ChBorderLayout rootView;

  @NonNull
  public final LinearLayout chButtonFormContainerEdit;

  @NonNull
  public final BezierButton chButtonFormContainerSubmit;

  @NonNull
  public final LinearLayout chLayoutFormContainerGroups;

  @NonNull
  public final AppCompatTextView chTextFormContainerFollowUpNotice;

  private ChComponentFormContainerBinding(@NonNull ChBorderLayout rootView,
      @NonNull LinearLayout chButtonFormContainerEdit,
      @NonNull BezierButton chButtonFormContainerSubmit,
      @NonNull LinearLayout chLayoutFormContainerGroups,
      @NonNull AppCompatTextView chTextFormContainerFollowUpNotice) {
    this.rootView = rootView;
    this.chButtonFormContainerEdit = chButtonFormContainerEdit;
    this.chButtonFormContainerSubmit = chButtonFormContainerSubmit;
    this.chLayoutFormContainerGroups = chLayoutFormContainerGroups;
    this.chTextFormContainerFollowUpNotice = chTextFormContainerFollowUpNotice;
  }

  @Override
  @NonNull
  public ChBorderLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChComponentFormContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChComponentFormContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the parent supply layout params without attaching.
    // Attaching then happens by hand, so attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.ch_component_form_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChComponentFormContainerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below while id
    // still holds the failing id. For example, if the submit button is absent, id is left at
    // ch_buttonFormContainerSubmit and the edit view already found is discarded.
    missingId: {
      id = R.id.ch_buttonFormContainerEdit;
      LinearLayout chButtonFormContainerEdit = rootView.findViewById(id);
      if (chButtonFormContainerEdit == null) {
        break missingId;
      }

      id = R.id.ch_buttonFormContainerSubmit;
      BezierButton chButtonFormContainerSubmit = rootView.findViewById(id);
      if (chButtonFormContainerSubmit == null) {
        break missingId;
      }

      id = R.id.ch_layoutFormContainerGroups;
      LinearLayout chLayoutFormContainerGroups = rootView.findViewById(id);
      if (chLayoutFormContainerGroups == null) {
        break missingId;
      }

      id = R.id.ch_textFormContainerFollowUpNotice;
      AppCompatTextView chTextFormContainerFollowUpNotice = rootView.findViewById(id);
      if (chTextFormContainerFollowUpNotice == null) {
        break missingId;
      }

      // This is reached only when all four lookups returned a view. The cast requires the root to
      // be a ChBorderLayout and throws ClassCastException otherwise.
      return new ChComponentFormContainerBinding((ChBorderLayout) rootView,
          chButtonFormContainerEdit, chButtonFormContainerSubmit, chLayoutFormContainerGroups,
          chTextFormContainerFollowUpNotice);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
