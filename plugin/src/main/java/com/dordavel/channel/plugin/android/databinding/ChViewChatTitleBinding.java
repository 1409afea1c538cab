/*
 * Binds the chat title layout: an avatar area with single and double avatar containers, an AI
 * image, and title and operation-time texts under a LinearLayout root. bind gathers the six
 * children with findViewById and passes them straight into the private constructor. It makes no
 * missing-view check of its own.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import io.channel.plugin.android.view.base.ChImageView;

/**
 * Binding of ch_view_chat_title.
 */
public final class ChViewChatTitleBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind requires a LinearLayout here because it casts the given view.
   */
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final AvatarLayout chAvatarChatTitleSingleAvatar;
  @NonNull
  public final ChImageView chImageChatTitleAi;
  @NonNull
  public final FrameLayout chLayoutChatTitleAvatar;
  /**
   * A plain FrameLayout, like chLayoutChatTitleAvatar. Because both fields hold the same type, the
   * argument order in bind decides which field gets which container.
   */
  @NonNull
  public final FrameLayout chLayoutChatTitleDoubleAvatar;
  @NonNull
  public final ChTextView chTextChatTitleOperationTime;
  @NonNull
  public final ChTextView chTextChatTitleTitle;

  private ChViewChatTitleBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarLayout chAvatarChatTitleSingleAvatar,
      @NonNull ChImageView chImageChatTitleAi,
      @NonNull FrameLayout chLayoutChatTitleAvatar,
      @NonNull FrameLayout chLayoutChatTitleDoubleAvatar,
      @NonNull ChTextView chTextChatTitleOperationTime,
      @NonNull ChTextView chTextChatTitleTitle) {
    this.rootView = rootView;
    this.chAvatarChatTitleSingleAvatar = chAvatarChatTitleSingleAvatar;
    this.chImageChatTitleAi = chImageChatTitleAi;
    this.chLayoutChatTitleAvatar = chLayoutChatTitleAvatar;
    this.chLayoutChatTitleDoubleAvatar = chLayoutChatTitleDoubleAvatar;
    this.chTextChatTitleOperationTime = chTextChatTitleOperationTime;
    this.chTextChatTitleTitle = chTextChatTitleTitle;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChViewChatTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChViewChatTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the title layout's root. When
    // attachToParent is true, the root is then added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.ch_view_chat_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChViewChatTitleBinding bind(@NonNull View rootView) {
    // The two ChTextView children, and likewise the two FrameLayout children, are told apart only
    // by their position in this argument list. That position follows the constructor's parameter
    // order.
    return new ChViewChatTitleBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.ch_avatarChatTitleSingleAvatar),
        rootView.findViewById(R.id.ch_imageChatTitleAi),
        rootView.findViewById(R.id.ch_layoutChatTitleAvatar),
        rootView.findViewById(R.id.ch_layoutChatTitleDoubleAvatar),
        rootView.findViewById(R.id.ch_textChatTitleOperationTime),
        rootView.findViewById(R.id.ch_textChatTitleTitle));
  }
}
