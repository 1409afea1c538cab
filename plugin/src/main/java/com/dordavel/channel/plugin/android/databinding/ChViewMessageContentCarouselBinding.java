package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordavel.channel.plugin.android.R;

import io.channel.plugin.android.view.base.ChLinearLayout;

/**
 * ChViewMessageContentCarousel 레이아웃 바인딩 클래스
 *
 * @see HorizontalScrollView
 */
public final class ChViewMessageContentCarouselBinding implements ViewBinding {
  /** HorizontalScrollView 뷰 */
  @NonNull
  private final HorizontalScrollView rootView;
  /** ChLinearLayout 뷰 */
  @NonNull
  public final ChLinearLayout chLayoutCarouselContainer;
  /** HorizontalScrollView 뷰 */
  @NonNull
  public final HorizontalScrollView chScrollCarousel;

  private ChViewMessageContentCarouselBinding(@NonNull HorizontalScrollView rootView,
      @NonNull ChLinearLayout chLayoutCarouselContainer,
      @NonNull HorizontalScrollView chScrollCarousel) {
    this.rootView = rootView;
    this.chLayoutCarouselContainer = chLayoutCarouselContainer;
    this.chScrollCarousel = chScrollCarousel;
  }

  /**
   * ChViewMessageContentCarousel 레이아웃의 루트 뷰 반환
   *
   * @return HorizontalScrollView 루트 뷰
   */
  @NonNull
  @Override
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  /**
   * ChViewMessageContentCarousel 레이아웃을 inflate하여 바인딩 객체 생성
   *
   * @param inflater LayoutInflater 객체
   * @return ChViewMessageContentCarouselBinding 객체
   */
  @NonNull
  public static ChViewMessageContentCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * ChViewMessageContentCarousel 레이아웃을 inflate하여 바인딩 객체 생성
   *
   * @param inflater LayoutInflater 객체
   * @param parent 부모 ViewGroup
   * @param attachToParent 부모 ViewGroup에 첨부할지 여부
   * @return ChViewMessageContentCarouselBinding 객체
   */
  @NonNull
  public static ChViewMessageContentCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's own root rather than the parent; the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.ch_view_message_content_carousel, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 제공된 뷰를 사용하여 ChViewMessageContentCarousel 레이아웃에 대한 바인딩 객체 생성
   *
   * @param rootView 레이아웃에 바인딩할 루트 뷰
   * @return ChViewMessageContentCarouselBinding 객체
   */
  @NonNull
  public static ChViewMessageContentCarouselBinding bind(@NonNull View rootView) {
    int id;
    
    id = R.id.ch_layoutCarouselContainer;
      // Looked up among the root's descendants, so a layout without this id fails here, before the
      // root is ever cast.
      ChLinearLayout chLayoutCarouselContainer = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutCarouselContainer == null) {
        throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
      }

      // The scroll view is the root itself, so both fields refer to one HorizontalScrollView.
      HorizontalScrollView chScrollCarousel = (HorizontalScrollView) rootView;

      // Throws ClassCastException if the given root is not a HorizontalScrollView.
      return new ChViewMessageContentCarouselBinding((HorizontalScrollView) rootView,
          chLayoutCarouselContainer, chScrollCarousel);
  }
}
