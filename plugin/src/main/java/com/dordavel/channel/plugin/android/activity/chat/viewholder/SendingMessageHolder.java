/*
 * Binds a SendTextItem into the shared user-bubble layout of AbsUserMessageHolder. The time and
 * render options go through the base bind, no reactions are set, and the item's text is parsed for
 * its chat. The failed-send panel shows only in the FAIL state. Its two buttons forward the
 * current item, and onRecycled clears that item so taps on a recycled row do nothing.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnSendingMessageActionListener;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRenderOptions;
import com.dordavel.channel.plugin.android.activity.chat.model.SendTextItem;
import com.dordavel.channel.plugin.android.enumerate.SendingState;
import com.dordavel.channel.plugin.android.model.rest.Message;

import io.channel.plugin.android.util.MessageParserUtils;

/**
 * A text still on its way, drawn as a user bubble. Once the send has failed, the row shows resend
 * and remove buttons that hand the item to the listener.
 */
public class SendingMessageHolder extends AbsUserMessageHolder {

  private final View layoutSendFailed;

  @Nullable
  private SendTextItem item;

  private SendingMessageHolder(View itemView, OnSendingMessageActionListener listener) {
    super(itemView, null);
    this.layoutSendFailed = itemView.findViewById(R.id.ch_layoutMessageHolderSendFailed);

    // The listeners are set once here and read the item field at tap time, so each bind only needs
    // to swap the item.
    itemView.findViewById(R.id.ch_buttonMessageHolderResend).setOnClickListener(v -> {
      if (item != null) {
        listener.onResendClick(item);
      }
    });
    itemView.findViewById(R.id.ch_buttonMessageHolderRemove).setOnClickListener(v -> {
      if (item != null) {
        listener.onRemoveClick(item);
      }
    });
  }

  public void bind(SendTextItem item, MessageRenderOptions messageRenderOptions) {
    super.bind(item.getCreatedAt(), messageRenderOptions, false);

    this.item = item;
    // Passes null, since a text that has not been sent yet has no reactions.
    setReactions(null);
    setText(MessageParserUtils.parseText(item.getText(), item.getChatId()));
    // Any state other than FAIL, such as still sending, hides the resend and remove buttons.
    layoutSendFailed.setVisibility(item.getState() == SendingState.FAIL ? View.VISIBLE : View.GONE);
  }

  // Nothing has been sent yet, so there is no message for marketing events.
  @Nullable
  @Override
  protected Message getMessage() {
    return null;
  }

  @Override
  protected void onRecycled() {
    super.onRecycled();
    // Dropping the item makes later button taps do nothing until the next bind.
    item = null;
  }

  /**
   * Builds its view through the same getItemView call that UserMessageHolder uses, so both rows
   * share one layout.
   */
  public static SendingMessageHolder newInstance(ViewGroup parent, OnSendingMessageActionListener listener) {
    return new SendingMessageHolder(getItemView(parent), listener);
  }
}
