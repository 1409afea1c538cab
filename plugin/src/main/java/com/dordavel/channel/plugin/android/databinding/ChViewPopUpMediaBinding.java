package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordavel.channel.plugin.android.R;

import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.video.PopupExoPlayerVideoView;

/**
 * ChViewPopUpMedia 레이아웃 바인딩 클래스
 *
 * @see io.channel.plugin.android.view.base.ChFrameLayout
 */
public final class ChViewPopUpMediaBinding implements ViewBinding {
  /** ChFrameLayout 뷰 */
  @NonNull
  private final ChFrameLayout rootView;
  /** PopupExoPlayerVideoView 뷰 */
  @NonNull
  public final PopupExoPlayerVideoView chExoPlayerPopupMedia;
  /** ChImageView 뷰 */
  @NonNull
  public final ChImageView chImagePopupMedia;
  /** ChFrameLayout 뷰 */
  @NonNull
  public final ChFrameLayout chLayoutPopupMediaVideo;

  private ChViewPopUpMediaBinding(@NonNull ChFrameLayout rootView,
      @NonNull PopupExoPlayerVideoView chExoPlayerPopupMedia,
      @NonNull ChImageView chImagePopupMedia, @NonNull ChFrameLayout chLayoutPopupMediaVideo) {
    this.rootView = rootView;
    this.chExoPlayerPopupMedia = chExoPlayerPopupMedia;
    this.chImagePopupMedia = chImagePopupMedia;
    this.chLayoutPopupMediaVideo = chLayoutPopupMediaVideo;
  }

  /**
   * ChViewPopUpMedia 레이아웃의 루트 뷰 반환
   *
   * @return ChFrameLayout 루트 뷰
   */
  @NonNull
  @Override
  public ChFrameLayout getRoot() {
    return rootView;
  }

  /**
   * ChViewPopUpMedia 레이아웃을 inflate하여 바인딩 객체 생성
   *
   * @param inflater LayoutInflater 객체
   * @return ChViewPopUpMediaBinding 객체
   */
  @NonNull
  public static ChViewPopUpMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * ChViewPopUpMedia 레이아웃을 inflate하여 바인딩 객체 생성
   *
   * @param inflater LayoutInflater 객체
   * @param parent 부모 ViewGroup
   * @param attachToParent 부모 ViewGroup에 첨부할지 여부
   * @return ChViewPopUpMediaBinding 객체
   */
  @NonNull
  public static ChViewPopUpMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root; the parent only shapes
    // layout params.
    View root = inflater.inflate(R.layout.ch_view_pop_up_media, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 제공된 뷰를 사용하여 ChViewPopUpMedia 레이아웃에 대한 바인딩 객체 생성
   *
   * @param rootView 레이아웃에 바인딩할 루트 뷰
   * @return ChViewPopUpMediaBinding 객체
   */
  @NonNull
  public static ChViewPopUpMediaBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first view found
    // missing.
    int id;

    id = R.id.ch_exoPlayerPopupMedia;
    // Any null lookup breaks out of this block; only a complete set of three views reaches the
    // constructor.
    missingId: {
      PopupExoPlayerVideoView chExoPlayerPopupMedia = ViewBindings.findChildViewById(rootView, id);
      if (chExoPlayerPopupMedia == null) {
        break missingId;
      }

      // id is reassigned before each lookup, so the order of these lookups decides which id an
      // error reports.
      id = R.id.ch_imagePopupMedia;
      ChImageView chImagePopupMedia = ViewBindings.findChildViewById(rootView, id);
      if (chImagePopupMedia == null) {
        break missingId;
      }

      id = R.id.ch_layoutPopupMediaVideo;
      ChFrameLayout chLayoutPopupMediaVideo = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutPopupMediaVideo == null) {
        break missingId;
      }

      // The root is cast only after all three children are found; a root that is not a
      // ChFrameLayout throws ClassCastException here.
      return new ChViewPopUpMediaBinding((ChFrameLayout) rootView, chExoPlayerPopupMedia,
          chImagePopupMedia, chLayoutPopupMediaVideo);
    }
    // Reached only through a break, with id still holding the failed lookup; the message carries
    // the full resource name.
    String missingId =
        rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
