/*
 * Holds typed references to the child views of the date-time picker layout: a calendar field, a
 * time field, clear, close and submit buttons, a title, a date picker, a frame layout and two time
 * pickers. inflate creates the layout and hands its root to bind. bind looks up every required
 * child by id and either builds an immutable instance around them or throws naming the first id it
 * could not find. Callers then reach the root through getRoot and the children through the public
 * final fields.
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

import io.channel.plugin.android.view.base.ChDatePicker;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.base.ChLinearLayout;
import io.channel.plugin.android.view.base.ChTimePicker;
import io.channel.plugin.android.view.form.ChTextField;

public final class ChComponentDateTimePickerBinding implements ViewBinding {
  /**
   * The root is private and only exposed through getRoot, typed as the layout's ChLinearLayout
   * root.
   */
  @NonNull
  private final ChLinearLayout rootView;

  @NonNull
  public final ChTextField chButtonDateTimePickerCalendar;

  @NonNull
  public final BezierButton chButtonDateTimePickerClear;

  @NonNull
  public final BezierButton chButtonDateTimePickerClose;

  @NonNull
  public final BezierButton chButtonDateTimePickerSubmit;

  @NonNull
  public final ChTextField chButtonDateTimePickerTime;

  @NonNull
  public final ChDatePicker chDatePickerDateTimePicker;

  @NonNull
  public final ChFrameLayout chLayoutDateTimePicker;

  @NonNull
  public final ChTextView chTextDateTimePickerTitle;

  @NonNull
  public final ChTimePicker chTimePickerDateTimePicker;

  @NonNull
  public final ChTimePicker chTimePickerDateTimePickerLegacy;

  /**
   * Private constructor, so bind is the only place instances are made, and only after every child
   * has been found.
   */
  private ChComponentDateTimePickerBinding(@NonNull ChLinearLayout rootView,
      @NonNull ChTextField chButtonDateTimePickerCalendar,
      @NonNull BezierButton chButtonDateTimePickerClear,
      @NonNull BezierButton chButtonDateTimePickerClose,
      @NonNull BezierButton chButtonDateTimePickerSubmit,
      @NonNull ChTextField chButtonDateTimePickerTime, @NonNull ChDatePicker chDatePickerDateTimePicker,
      @NonNull ChFrameLayout chLayoutDateTimePicker, @NonNull ChTextView chTextDateTimePickerTitle,
      @NonNull ChTimePicker chTimePickerDateTimePicker,
      @NonNull ChTimePicker chTimePickerDateTimePickerLegacy) {
    this.rootView = rootView;
    this.chButtonDateTimePickerCalendar = chButtonDateTimePickerCalendar;
    this.chButtonDateTimePickerClear = chButtonDateTimePickerClear;
    this.chButtonDateTimePickerClose = chButtonDateTimePickerClose;
    this.chButtonDateTimePickerSubmit = chButtonDateTimePickerSubmit;
    this.chButtonDateTimePickerTime = chButtonDateTimePickerTime;
    this.chDatePickerDateTimePicker = chDatePickerDateTimePicker;
    this.chLayoutDateTimePicker = chLayoutDateTimePicker;
    this.chTextDateTimePickerTitle = chTextDateTimePickerTitle;
    this.chTimePickerDateTimePicker = chTimePickerDateTimePicker;
    this.chTimePickerDateTimePickerLegacy = chTimePickerDateTimePickerLegacy;
  }

  @Override
  @NonNull
  public ChLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChComponentDateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-specific layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChComponentDateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view manually, so root is the layout's own
    // root and not the parent. bind depends on that. Passing attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.ch_component_date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its id in the shared variable before searching. After a break, id therefore
   * names the first child that was missing, and later lookups are skipped.
   */
  @NonNull
  public static ChComponentDateTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block is used so any missing child can jump straight to the error code below with
    // a single break.
    missingId: {
      id = R.id.ch_buttonDateTimePickerCalendar;
      ChTextField chButtonDateTimePickerCalendar = ViewBindings.findChildViewById(rootView, id);
      if (chButtonDateTimePickerCalendar == null) {
        break missingId;
      }

      id = R.id.ch_buttonDateTimePickerClear;
      BezierButton chButtonDateTimePickerClear = ViewBindings.findChildViewById(rootView, id);
      if (chButtonDateTimePickerClear == null) {
        break missingId;
      }

      id = R.id.ch_buttonDateTimePickerClose;
      BezierButton chButtonDateTimePickerClose = ViewBindings.findChildViewById(rootView, id);
      if (chButtonDateTimePickerClose == null) {
        break missingId;
      }

      id = R.id.ch_buttonDateTimePickerSubmit;
      BezierButton chButtonDateTimePickerSubmit = ViewBindings.findChildViewById(rootView, id);
      if (chButtonDateTimePickerSubmit == null) {
        break missingId;
      }

      id = R.id.ch_buttonDateTimePickerTime;
      ChTextField chButtonDateTimePickerTime = ViewBindings.findChildViewById(rootView, id);
      if (chButtonDateTimePickerTime == null) {
        break missingId;
      }

      id = R.id.ch_datePickerDateTimePicker;
      ChDatePicker chDatePickerDateTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (chDatePickerDateTimePicker == null) {
        break missingId;
      }

      id = R.id.ch_layoutDateTimePicker;
      ChFrameLayout chLayoutDateTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutDateTimePicker == null) {
        break missingId;
      }

      id = R.id.ch_textDateTimePickerTitle;
      ChTextView chTextDateTimePickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (chTextDateTimePickerTitle == null) {
        break missingId;
      }

      id = R.id.ch_timePickerDateTimePicker;
      ChTimePicker chTimePickerDateTimePicker = ViewBindings.findChildViewById(rootView, id);
      if (chTimePickerDateTimePicker == null) {
        break missingId;
      }

      id = R.id.ch_timePickerDateTimePickerLegacy;
      ChTimePicker chTimePickerDateTimePickerLegacy = ViewBindings.findChildViewById(rootView, id);
      if (chTimePickerDateTimePickerLegacy == null) {
        break missingId;
      }

      // The cast requires the root to be a ChLinearLayout. Binding a root of any other type throws
      // ClassCastException even when all children are present.
      return new ChComponentDateTimePickerBinding((ChLinearLayout) rootView,
          chButtonDateTimePickerCalendar, chButtonDateTimePickerClear, chButtonDateTimePickerClose,
          chButtonDateTimePickerSubmit, chButtonDateTimePickerTime, chDatePickerDateTimePicker,
          chLayoutDateTimePicker, chTextDateTimePickerTitle, chTimePickerDateTimePicker,
          chTimePickerDateTimePickerLegacy);
    }
    // getResourceName turns the numeric id into its resource name, so the exception message
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
