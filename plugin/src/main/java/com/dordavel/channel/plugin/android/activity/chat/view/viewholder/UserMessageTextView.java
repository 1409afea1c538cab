/*
 * Text row for the user's own messages. It shapes the corners of its bubble from
 * MessageRenderOptions.
 */
package com.dordavel.channel.plugin.android.activity.chat.view.viewholder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRenderOptions;

import io.channel.plugin.android.view.round_corner.ChRoundCornerLayout;

public class UserMessageTextView extends AbsMessageTextView {
  private ChRoundCornerLayout bubbleView;

  public UserMessageTextView(Context context) {
    super(context);
  }

  public UserMessageTextView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public UserMessageTextView(
      Context context,
      @Nullable AttributeSet attrs,
      int defStyleAttr) {

    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onInit(View view) {
    // Set during the base constructor; setBubbleStyle needs it to be non-null.
    this.bubbleView = view.findViewById(R.id.ch_viewMessageHolderBubble);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.ch_holder_item_text_user;
  }

  public void setBubbleStyle(MessageRenderOptions messageRenderOptions) {
    // The first and fourth radii are always cornerRadius. The second becomes connectorCornerRadius
    // when connectBubbleToTop is set, and the third when connectBubbleToBottom is. With only the
    // top connected, the call receives (cornerRadius, connectorCornerRadius, cornerRadius,
    // cornerRadius).
    bubbleView.setRoundCornerRadius(
        cornerRadius,
        messageRenderOptions.connectBubbleToTop() ? connectorCornerRadius : cornerRadius,
        messageRenderOptions.connectBubbleToBottom() ? connectorCornerRadius : cornerRadius,
        cornerRadius
    );
  }
}
