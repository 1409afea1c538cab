package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.WebPageContentView;

/**
 * ChViewMessageContentWebPage 레이아웃 바인딩 클래스
 *
 * @see WebPageContentView
 */
public final class ChViewMessageContentWebPageBinding implements ViewBinding {
  /** WebPageContentView 뷰 */
  @NonNull
  private final WebPageContentView rootView;
  /** WebPageContentView 뷰 */
  @NonNull
  public final WebPageContentView chViewMessageContentWebPage;

  private ChViewMessageContentWebPageBinding(@NonNull WebPageContentView rootView,
      @NonNull WebPageContentView chViewMessageContentWebPage) {
    this.rootView = rootView;
    this.chViewMessageContentWebPage = chViewMessageContentWebPage;
  }

  /**
   * ChViewMessageContentWebPage 레이아웃의 루트 뷰 반환
   *
   * @return WebPageContentView 루트 뷰
   */
  @NonNull
  @Override
  public WebPageContentView getRoot() {
    return rootView;
  }

  /**
   * ChViewMessageContentWebPage 레이아웃을 inflate하여 바인딩 객체 생성
   *
   * @param inflater LayoutInflater 객체
   * @return ChViewMessageContentWebPageBinding 객체
   */
  @NonNull
  public static ChViewMessageContentWebPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout_* attributes on the root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  /**
   * ChViewMessageContentWebPage 레이아웃을 inflate하여 바인딩 객체 생성
   *
   * @param inflater LayoutInflater 객체
   * @param parent 부모 ViewGroup
   * @param attachToParent 부모 ViewGroup에 첨부할지 여부
   * @return ChViewMessageContentWebPageBinding 객체
   */
  @NonNull
  public static ChViewMessageContentWebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind() gets the web page view itself instead of the parent.
    View root = inflater.inflate(R.layout.ch_view_message_content_web_page, parent, false);
    // attachToParent set to true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 제공된 뷰를 사용하여 ChViewMessageContentWebPage 레이아웃에 대한 바인딩 객체 생성
   *
   * @param rootView 레이아웃에 바인딩할 루트 뷰
   * @return ChViewMessageContentWebPageBinding 객체
   */
  @NonNull
  public static ChViewMessageContentWebPageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }


    // The root is the only bound view; passing a view of another type throws ClassCastException.
    WebPageContentView chViewMessageContentWebPage = (WebPageContentView) rootView;

    // Both fields reference the same WebPageContentView.
    return new ChViewMessageContentWebPageBinding((WebPageContentView) rootView,
        chViewMessageContentWebPage);
  }
}
