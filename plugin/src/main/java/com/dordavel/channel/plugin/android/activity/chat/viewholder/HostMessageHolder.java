/*
 * Renders one incoming chat message in a list row and forwards gestures on it to a message
 * listener and a form listener. bind hands the message to the base holder first, then, unless only
 * the time display changed, stores the item and message in fields that the click, long-click and
 * form callbacks read later, and fills text or blocks, meet, buttons, web page, carousel,
 * attachments, form and references. Listener calls check for a listener, and most also check for a
 * bound message; onRecycled clears those fields, so message-dependent handlers on a reused row
 * stay silent until the next full bind. Form callbacks are forwarded only when the message id they
 * carry matches the bound item.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.ClickTarget;
import com.dordavel.channel.plugin.android.action.MarketingEmitScope;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnFormActionListener;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnMessageActionListener;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRenderOptions;
import com.dordavel.channel.plugin.android.activity.chat.view.attachment.AttachmentsLayout;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.GiantEmojiTextView;
import com.dordavel.channel.plugin.android.enumerate.TranslationState;
import com.dordavel.channel.plugin.android.model.etc.TranslationInfo;
import com.dordavel.channel.plugin.android.model.rest.Block;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.selector.TranslationSelector;
import com.dordavel.com.annimon.stream.Optional;

import io.channel.plugin.android.feature.chat.enumerate.FormState;
import io.channel.plugin.android.model.api.MessageKt;
import io.channel.plugin.android.model.entity.Form;
import io.channel.plugin.android.model.entity.ProfileEntity;
import io.channel.plugin.android.store.SettingsStore;
import io.channel.plugin.android.view.alf.AlfThreadInfo;
import io.channel.plugin.android.view.alf.bottomsheet.AlfThreadBottomSheetOpeningData;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class HostMessageHolder
  extends AbsHostMessageHolder {

  /**
   * May be null; every use below checks it first.
   */
  @Nullable
  private final OnMessageActionListener listener;
  private final OnFormActionListener formListener;

  /**
   * Taken from the item at bind time; null before the first full bind and after recycling.
   */
  @Nullable
  private Message message;

  @Nullable
  private ChatMessageItem item;

  /**
   * Attached to the text view, the giant emoji view and the attachments layout, so taps on those
   * always report a click, unlike the row-level handler.
   */
  private final View.OnClickListener messageClickInvokingListener;

  private HostMessageHolder(View itemView,
                            @Nullable OnMessageActionListener listener,
                            OnFormActionListener formListener) {
    super(itemView, listener);

    this.formListener = formListener;
    // Reads the message field when the undo is tapped, so it always targets the latest bound
    // message.
    textMessage.setOnUndoClickListener(() -> {
      if (message != null && listener != null) {
        listener.handleTranslation(message);
      }
      return Unit.INSTANCE;
    });
    this.listener = listener;

    this.messageClickInvokingListener = v -> {
      if (listener != null && item != null) {
        listener.onMessageClick(item);
      }
    };

    // The row reports a click only for messages without giant emoji or blocks; rows showing those
    // rely on the child views carrying messageClickInvokingListener.
    itemView.setOnClickListener(v -> {
      if (listener != null && item != null) {
        Message message = item.getMessage();
        if (message != null && !(message.hasGiantEmoji() || message.hasBlocks())) {
          listener.onMessageClick(item);
        }
      }
    });

    itemView.findViewById(R.id.ch_viewMessageHolderText)
      .setOnClickListener(messageClickInvokingListener);
  }

  @Override
  protected void onGiantEmojiInflated(GiantEmojiTextView view) {
    view.setOnClickListener(messageClickInvokingListener);
  }

  @Override
  protected void onAttachmentsInflated(AttachmentsLayout view) {
    view.setOnClickListener(messageClickInvokingListener);
  }

  public void bind(ChatMessageItem item,
                   MessageRenderOptions messageRenderOptions,
                   boolean isTimeVisibilityChange,
                   @Nullable Map<Integer, Object> formValues,
                   @Nullable Map<Integer, String> formErrors,
                   FormState formState,
                   boolean shouldFocusForm,
                   @Nullable AlfThreadInfo alfThreadInfo,
                   @Nullable TranslationInfo translationInfo) {
    // The base bind runs even for time-only updates.
    super.bind(item.getMessage(), item.getCreatedAt(), messageRenderOptions, isTimeVisibilityChange, alfThreadInfo);

    // A time-visibility change returns here, before the item and message fields are replaced, so
    // they keep the previous bind's values.
    if (isTimeVisibilityChange) {
      return;
    }

    this.item = item;
    this.message = item.getMessage();

    // Null when the item has no message; used as the key for the web page and the form.
    String messageId = Optional.ofNullable(item.getMessage())
      .map(Message::getId)
      .orElse(null);

    // Reset first because only the translatable branch of setBlockMessage sets a state again.
    textMessage.setTranslationState(TranslationState.UNKNOWN);

    Message message = item.getMessage();
    if (message != null) {
      setReactions(message.getReactions());

      // A deleted message drops its buttons and form, but its reactions were already set above.
      if (message.isDeleted()) {
        setDeleteMessage();
        setLinkButtons(null, false);
        clearForm();
      } else {
        // Meet content takes precedence over blocks and also hides the giant emoji.
        if (MessageKt.getCanRenderRootMessage(message)) {
          itemView.findViewById(R.id.ch_viewMessageHolderText)
            .setVisibility(View.VISIBLE);

          if (message.getMeet() != null) {
            this.setMessageMeet(message.getMeet());
            this.hideGiantEmoji();
          } else {
            setBlockMessage(message, alfThreadInfo, translationInfo);
          }
        }

        // The socket-event flag is passed to the buttons before it is cleared below, so only the
        // first bind after that event sees true.
        setLinkButtons(message.getButtons(), message.isRequireHandleCreatedSocketEvent());
        Optional.ofNullable(message.getWebPage()).ifPresent(webPage -> setWebPage(messageId, webPage));
        Optional.ofNullable(message.getCarousel()).ifPresent(this::setCarousel);
        setAttachments(message.getId(), message.getFiles(), this);
        setForm(messageId, message.getForm(), formValues, formErrors, formState, shouldFocusForm);

        // Passing null when there is no alf data clears references left from an earlier message on
        // a reused row.
        if (message.getAlf() != null) {
          setAlfReference(message.getAlf().getReferences());
        } else {
          setAlfReference(null);
        }

        if (message.isRequireHandleCreatedSocketEvent()) {
          message.setRequireHandleCreatedSocketEvent(false);
        }
      }
    }
  }

  /**
   * Picks one of three renderings: plain text from the alf thread, translatable blocks, or giant
   * emoji versus regular blocks.
   */
  private void setBlockMessage(
    Message message,
    AlfThreadInfo alfThreadInfo,
    @Nullable TranslationInfo translationInfo
  ) {
    // When the thread holds no text for this message id, nothing is set here.
    if (message.getBlocks() == null && MessageKt.isSentFromFrontAlf(message) && alfThreadInfo != null) {
      String text = alfThreadInfo.getPlainTextByMessageId(message.getId());
      if (text != null) {
        setText(text);
      }
    } else if (TranslationSelector.canTranslate(message, SettingsStore.get().getLanguage().get())) {
      List<Block> blocksToShow;
      if (
        translationInfo != null
          && translationInfo.getState() == TranslationState.TRANSLATED
          && translationInfo.getBlocks() != null
      ) {
        blocksToShow = translationInfo.getBlocks();
      } else {
        blocksToShow = message.getBlocks();
      }
      if (blocksToShow != null) {
        textMessage.setVisibility(View.VISIBLE);
        textMessage.setBlocks(blocksToShow);
      }

      textMessage.setTranslationState(
        translationInfo != null
          ? translationInfo.getState()
          : TranslationState.UNKNOWN
      );

      hideGiantEmoji();
    } else {
      if (message.hasGiantEmoji() && message.getBlocks() != null) {
        // A giant emoji is drawn from the first block only.
        setGiantEmoji(message.getBlocks().get(0));
        hideBlocks();
      } else {
        setBlocks(message.getBlocks());
        hideGiantEmoji();
      }
    }
  }

  /**
   * Returns true only when the listener supplied a dialog and it was shown; otherwise the long
   * click is reported as not consumed.
   */
  @Override
  public boolean onLongClick(View v) {
    if (listener != null && message != null) {
      Dialog dialog = listener.onMessageLongClick(message);
      if (dialog != null) {
        dialog.show();
        return true;
      }
    }

    return false;
  }

  @Override
  public void onWebPageLongClick() {
    if (listener != null && message != null) {
      @Nullable final Dialog dialog = listener.onMessageLongClick(message);

      if (dialog != null) {
        dialog.show();
      }
    }
  }

  @Override
  public void onAttachmentClick(File attachment) {
    super.onAttachmentClick(attachment);
    if (listener != null && message != null) {
      listener.onAttachmentClick(attachment, message);
    }
  }

  @Override
  public void onAttachmentLongClick(File attachment) {
    if (listener != null && message != null) {
      @Nullable final Dialog dialog = listener.onAttachmentLongClick(message, attachment);

      if (dialog != null) {
        dialog.show();
      }
    }
  }

  @Override
  protected void onReactionsLongClicked() {
    if (listener != null && message != null) {
      // Nothing is forwarded when the message has no reactions.
      if (message.getReactions() != null && message.getReactions().size() > 0) {
        listener.onReactionsLongClicked(message.getReactions());
      }
    }
  }

  @Override
  protected void onAvatarClick(ProfileEntity profile) {
    if (listener != null) {
      listener.onAvatarClick(profile);
    }
  }

  @Override
  protected void onAlfThinkingClick() {
    if (listener != null && message != null) {
      // Nothing is sent if the message lacks a thread, channel id or chat id.
      AlfThreadBottomSheetOpeningData openingData = createAlfThreadBottomSheetOpeningData();
      if (openingData != null) {
        listener.onAlfThinkingClick(openingData);
      }
    }
  }

  @Override
  protected void onAlfStreamingClick() {
    if (listener != null && message != null) {
      AlfThreadBottomSheetOpeningData openingData = createAlfThreadBottomSheetOpeningData();
      if (openingData != null) {
        listener.onAlfStreamingClick(openingData);
      }
    }
  }

  @Override
  protected void onAlfReferencesClick() {
    if (listener != null && message != null && message.getAlf() != null) {
      listener.onAlfReferenceClick(message.getAlf().getReferences());
    }
  }

  /**
   * Returns null when no message is bound, it has no alf thread, or its channel id or chat id is
   * missing.
   */
  private AlfThreadBottomSheetOpeningData createAlfThreadBottomSheetOpeningData() {
    if (message == null || message.getAlfThread() == null) {
      return null;
    }

    String channelId = message.getChannelId();
    String chatId = message.getChatId();

    if (channelId == null || chatId == null) {
      return null;
    }

    return new AlfThreadBottomSheetOpeningData(
      message.getAlfThread(),
      channelId,
      chatId,
      message.getId()
    );
  }

  @Override
  public void onFormValuesChange(String messageId, Map<Integer, Object> values) {
    // An event carrying another message's id is dropped, as in each form callback below.
    if (item != null && item.getMessage().getId().equals(messageId)) {
      formListener.onFormValuesChange(item, values);
    }
  }

  @Override
  public void onSubmitForm(String messageId, Form form) {
    if (item != null && item.getMessage().getId().equals(messageId)) {
      formListener.onSubmitForm(item, form);
    }
    // The marketing action fires on every submit while a message is bound, whether or not the id
    // matched.
    if (listener != null && getMessage() != null) {
      listener.onMarketingAction(
        getMessage(),
        null,
        ClickTarget.BUTTON,
        null,
        MarketingEmitScope.LEGACY_AND_NEW
      );
    }
  }

  @Override
  public void onRetryForm(String messageId) {
    if (item != null && item.getMessage().getId().equals(messageId)) {
      formListener.onRetryForm(item);
    }
  }

  @Override
  public void onFormErrorReset(String messageId, int index) {
    if (item != null && item.getMessage().getId().equals(messageId)) {
      formListener.onFormErrorReset(item, index);
    }
  }

  @Nullable
  @Override
  public Message getMessage() {
    return message;
  }

  @Override
  protected void onRecycled() {
    super.onRecycled();
    // Clearing these makes the message-dependent handlers no-ops until the next full bind.
    item = null;
    message = null;
  }

  public static HostMessageHolder newInstance(ViewGroup parent,
                                              @Nullable OnMessageActionListener listener,
                                              OnFormActionListener formListener) {
    // Builds the row view from the parent through the base holder's getItemView.
    return new HostMessageHolder(getItemView(parent), listener, formListener);
  }
}
