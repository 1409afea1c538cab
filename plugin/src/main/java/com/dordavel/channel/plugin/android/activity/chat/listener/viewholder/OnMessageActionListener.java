/*
 * Adds to OnBaseMessageActionListener the callbacks a host row needs: taps on the message, its
 * avatar, its reactions and its Alf parts, plus requests to translate. A caller such as
 * UserMessageHolder shows the Dialog that a long-click callback returns.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.viewholder;

import android.app.Dialog;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Reaction;

import io.channel.plugin.android.model.api.AlfReference;
import io.channel.plugin.android.model.entity.ProfileEntity;
import io.channel.plugin.android.view.alf.bottomsheet.AlfThreadBottomSheetOpeningData;

import java.util.List;

/**
 * Everything a host message row reports. The long-click callbacks return the dialog to show, or
 * null for none.
 */
public interface OnMessageActionListener extends OnBaseMessageActionListener {
  void onMessageClick(ChatMessageItem item);

  @Nullable
  Dialog onMessageLongClick(Message message);

  @Nullable
  Dialog onAttachmentLongClick(Message message, File file);

  /**
   * Receives the whole reaction list of the message that was long-pressed.
   */
  void onReactionsLongClicked(List<Reaction> reactions);

  void onAvatarClick(ProfileEntity profile);

  void handleTranslation(Message message);

  /**
   * Taps on thinking and on streaming both hand over the data needed to open the Alf thread bottom
   * sheet.
   */
  void onAlfThinkingClick(AlfThreadBottomSheetOpeningData openingData);

  void onAlfStreamingClick(AlfThreadBottomSheetOpeningData openingData);

  /**
   * Receives every reference of the tapped Alf answer at once.
   */
  void onAlfReferenceClick(List<AlfReference> references);
}
