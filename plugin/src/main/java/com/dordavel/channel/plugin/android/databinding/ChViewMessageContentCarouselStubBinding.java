package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordavel.channel.plugin.android.R;

import io.channel.plugin.android.presentation.common.message.view.CarouselContentView;

/**
 * ChViewMessageContentCarousel Stub 레이아웃 바인딩 클래스
 *
 * @see CarouselContentView
 */
public final class ChViewMessageContentCarouselStubBinding implements ViewBinding {
  /** ChViewMessageContentCarouselStub 레이아웃의 루트 뷰 */
  @NonNull
  private final CarouselContentView rootView;
  /** CarouselContentView 뷰 */
  @NonNull
  public final CarouselContentView chViewMessageContentCarousel;

  private ChViewMessageContentCarouselStubBinding(@NonNull CarouselContentView rootView,
      @NonNull CarouselContentView chViewMessageContentCarousel) {
    this.rootView = rootView;
    this.chViewMessageContentCarousel = chViewMessageContentCarousel;
  }

  /**
   * ChViewMessageContentCarouselStub 레이아웃의 루트 뷰 반환
   *
   * @return CarouselContentView 루트 뷰
   */
  @NonNull
  @Override
  public CarouselContentView getRoot() {
    return rootView;
  }

  /**
   * ChViewMessageContentCarouselStub 레이아웃을 inflate하여 바인딩 객체 생성
   *
   * @param inflater LayoutInflater 객체
   * @return ChViewMessageContentCarouselStubBinding 객체
   */
  @NonNull
  public static ChViewMessageContentCarouselStubBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_*
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  /**
   * ChViewMessageContentCarouselStub 레이아웃을 inflate하여 바인딩 객체 생성
   *
   * @param inflater LayoutInflater 객체
   * @param parent 부모 ViewGroup
   * @param attachToParent 부모 ViewGroup에 첨부할지 여부
   * @return ChViewMessageContentCarouselStubBinding 객체
   */
  @NonNull
  public static ChViewMessageContentCarouselStubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind() receives the inflated root, not the parent it would
    // otherwise return.
    View root = inflater.inflate(R.layout.ch_view_message_content_carousel_stub, parent, false);
    // A true attachToParent needs a non-null parent; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 제공된 뷰를 사용하여 ChViewMessageContentCarouselStub 레이아웃에 대한 바인딩 객체 생성
   *
   * @param rootView 레이아웃에 바인딩할 루트 뷰
   * @return ChViewMessageContentCarouselStubBinding 객체
   */
  @NonNull
  public static ChViewMessageContentCarouselStubBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }


    // The layout root is the only bound view; a root of any other type throws ClassCastException
    // here.
    CarouselContentView chViewMessageContentCarousel = (CarouselContentView) rootView;

    // Both fields hold the same CarouselContentView instance.
    return new ChViewMessageContentCarouselStubBinding((CarouselContentView) rootView,
        chViewMessageContentCarousel);
  }
}
