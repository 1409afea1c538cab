package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordavel.channel.plugin.android.R;

import io.channel.plugin.android.view.form.FormContainerView;

/**
 * ChViewMessageContentForm 레이아웃 바인딩 클래스
 *
 * @see FormContainerView
 */
public final class ChViewMessageContentFormBinding implements ViewBinding {
  /** FormContainerView 뷰 */
  @NonNull
  private final FormContainerView rootView;
  /** FormContainerView 뷰 */
  @NonNull
  public final FormContainerView chFormHostMessage;

  private ChViewMessageContentFormBinding(@NonNull FormContainerView rootView,
      @NonNull FormContainerView chFormHostMessage) {
    this.rootView = rootView;
    this.chFormHostMessage = chFormHostMessage;
  }

  /**
   * ChViewMessageContentForm 레이아웃의 루트 뷰 반환
   *
   * @return FormContainerView 루트 뷰
   */
  @NonNull
  @Override
  public FormContainerView getRoot() {
    return rootView;
  }

  /**
   * ChViewMessageContentForm 레이아웃을 inflate하여 바인딩 객체 생성
   *
   * @param inflater LayoutInflater 객체
   * @return ChViewMessageContentFormBinding 객체
   */
  @NonNull
  public static ChViewMessageContentFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * ChViewMessageContentForm 레이아웃을 inflate하여 바인딩 객체 생성
   *
   * @param inflater LayoutInflater 객체
   * @param parent 부모 ViewGroup
   * @param attachToParent 부모 ViewGroup에 첨부할지 여부
   * @return ChViewMessageContentFormBinding 객체
   */
  @NonNull
  public static ChViewMessageContentFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the form view itself; parent is used only for layout
    // params.
    View root = inflater.inflate(R.layout.ch_view_message_content_form, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 제공된 뷰를 사용하여 ChViewMessageContentForm 레이아웃에 대한 바인딩 객체 생성
   *
   * @param rootView 레이아웃에 바인딩할 루트 뷰
   * @return ChViewMessageContentFormBinding 객체
   */
  @NonNull
  public static ChViewMessageContentFormBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }


    // The root is the bound view; any other view type throws ClassCastException.
    FormContainerView chFormHostMessage = (FormContainerView) rootView;

    // rootView and chFormHostMessage end up as the same FormContainerView.
    return new ChViewMessageContentFormBinding((FormContainerView) rootView, chFormHostMessage);
  }
}
