package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import io.channel.plugin.android.view.base.ChImageView;

/**
 * Binding of ch_dialog_alf_thread_bottom_sheet.
 */
public final class ChDialogAlfThreadBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;
  @NonNull
  public final ChImageView chIconAlfThreadStatus;
  @NonNull
  public final LinearLayout chLayoutAlfThreadCompleted;
  @NonNull
  public final LinearLayout chLayoutAlfThreadContent;
  @NonNull
  public final LinearLayout chLayoutAlfThreadHeader;
  @NonNull
  public final FrameLayout chLayoutAlfThreadLoading;
  @NonNull
  public final ChTextView chTextAlfThreadDuration;
  @NonNull
  public final ChTextView chTextAlfThreadTitle;

  private ChDialogAlfThreadBottomSheetBinding(@NonNull ScrollView rootView,
      @NonNull ChImageView chIconAlfThreadStatus,
      @NonNull LinearLayout chLayoutAlfThreadCompleted,
      @NonNull LinearLayout chLayoutAlfThreadContent,
      @NonNull LinearLayout chLayoutAlfThreadHeader,
      @NonNull FrameLayout chLayoutAlfThreadLoading,
      @NonNull ChTextView chTextAlfThreadDuration,
      @NonNull ChTextView chTextAlfThreadTitle) {
    this.rootView = rootView;
    this.chIconAlfThreadStatus = chIconAlfThreadStatus;
    this.chLayoutAlfThreadCompleted = chLayoutAlfThreadCompleted;
    this.chLayoutAlfThreadContent = chLayoutAlfThreadContent;
    this.chLayoutAlfThreadHeader = chLayoutAlfThreadHeader;
    this.chLayoutAlfThreadLoading = chLayoutAlfThreadLoading;
    this.chTextAlfThreadDuration = chTextAlfThreadDuration;
    this.chTextAlfThreadTitle = chTextAlfThreadTitle;
  }

  @NonNull
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChDialogAlfThreadBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChDialogAlfThreadBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ch_dialog_alf_thread_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChDialogAlfThreadBottomSheetBinding bind(@NonNull View rootView) {
    return new ChDialogAlfThreadBottomSheetBinding((ScrollView) rootView,
        rootView.findViewById(R.id.ch_iconAlfThreadStatus),
        rootView.findViewById(R.id.ch_layoutAlfThreadCompleted),
        rootView.findViewById(R.id.ch_layoutAlfThreadContent),
        rootView.findViewById(R.id.ch_layoutAlfThreadHeader),
        rootView.findViewById(R.id.ch_layoutAlfThreadLoading),
        rootView.findViewById(R.id.ch_textAlfThreadDuration),
        rootView.findViewById(R.id.ch_textAlfThreadTitle));
  }
}
