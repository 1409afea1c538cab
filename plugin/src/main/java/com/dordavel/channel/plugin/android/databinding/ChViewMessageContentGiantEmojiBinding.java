package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.GiantEmojiTextView;

/**
 * ChViewMessageContentGiantEmoji 레이아웃 바인딩 클래스
 *
 * @see GiantEmojiTextView
 */
public final class ChViewMessageContentGiantEmojiBinding implements ViewBinding {
  /** GiantEmojiTextView 뷰 */
  @NonNull
  private final GiantEmojiTextView rootView;
  /** GiantEmojiTextView 뷰 */
  @NonNull
  public final GiantEmojiTextView chViewMessageContentGiantEmoji;

  private ChViewMessageContentGiantEmojiBinding(@NonNull GiantEmojiTextView rootView,
      @NonNull GiantEmojiTextView chViewMessageContentGiantEmoji) {
    this.rootView = rootView;
    this.chViewMessageContentGiantEmoji = chViewMessageContentGiantEmoji;
  }

  /**
   * ChViewMessageContentGiantEmoji 레이아웃의 루트 뷰 반환
   *
   * @return GiantEmojiTextView 루트 뷰
   */
  @NonNull
  @Override
  public GiantEmojiTextView getRoot() {
    return rootView;
  }

  /**
   * ChViewMessageContentGiantEmoji 레이아웃을 inflate하여 바인딩 객체 생성
   *
   * @param inflater LayoutInflater 객체
   * @return ChViewMessageContentGiantEmojiBinding 객체
   */
  @NonNull
  public static ChViewMessageContentGiantEmojiBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes from XML are dropped by the inflater.
    return inflate(inflater, null, false);
  }

  /**
   * ChViewMessageContentGiantEmoji 레이아웃을 inflate하여 바인딩 객체 생성
   *
   * @param inflater LayoutInflater 객체
   * @param parent 부모 ViewGroup
   * @param attachToParent 부모 ViewGroup에 첨부할지 여부
   * @return ChViewMessageContentGiantEmojiBinding 객체
   */
  @NonNull
  public static ChViewMessageContentGiantEmojiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the emoji view, not the parent; adding happens
    // below instead.
    View root = inflater.inflate(R.layout.ch_view_message_content_giant_emoji, parent, false);
    // Requires a non-null parent when attachToParent is true; addView otherwise throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * 제공된 뷰를 사용하여 ChViewMessageContentGiantEmoji 레이아웃에 대한 바인딩 객체 생성
   *
   * @param rootView 레이아웃에 바인딩할 루트 뷰
   * @return ChViewMessageContentGiantEmojiBinding 객체
   */
  @NonNull
  public static ChViewMessageContentGiantEmojiBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }


    // The layout consists of this single root view; another type throws ClassCastException.
    GiantEmojiTextView chViewMessageContentGiantEmoji = (GiantEmojiTextView) rootView;

    // Root and field share one GiantEmojiTextView instance.
    return new ChViewMessageContentGiantEmojiBinding((GiantEmojiTextView) rootView,
        chViewMessageContentGiantEmoji);
  }
}
