/*
 * Renders one host-side chat message into the views of the parent holder, then sets its buttons,
 * web page, carousel, attachments, form, reactions and alf references. The body is drawn in one of
 * several ways: a deleted placeholder, a meet, alf plain text, translated or original blocks, or a
 * giant emoji. bind stores the item and its message in two fields that the click, long-click and
 * form callbacks read (avatar clicks aside), and onRecycled clears them, so events before a bind
 * or after recycling do nothing. Message events go to the nullable OnMessageActionListener. Form
 * events go to OnFormActionListener only when their message id matches the bound message.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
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

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

public class HostMessageHolder extends AbsHostMessageHolder {
    /**
     * Set by a full bind and cleared on recycle; the form callbacks compare incoming ids against
     * its message.
     */
    @Nullable
    private ChatMessageItem item;
    /**
     * The message from the last full bind, read by getMessage and by every click and long-click
     * handler except the avatar one.
     */
    @Nullable
    private Message message;
    /**
     * When null, every message action in this holder is skipped.
     */
    @Nullable
    private final OnMessageActionListener listener;
    private final OnFormActionListener formListener;
    /**
     * Attached to the text, giant emoji and attachments views, so taps on them report a message
     * click without the content check that the row listener applies.
     */
    private final View.OnClickListener messageClickInvokingListener;

    private HostMessageHolder(final View itemView, @Nullable OnMessageActionListener listener, OnFormActionListener formListener) {
        super(itemView, listener);
        this.formListener = formListener;
        // Undo on translated text reads the message field when tapped, so it acts on whichever
        // message is bound at that moment.
        this.textMessage.setOnUndoClickListener(() -> {
            if (message != null && listener != null) {
                listener.handleTranslation(message);
            }
            return Unit.INSTANCE;
        });
        // The lambdas above and below capture the constructor parameter, not this field, so
        // assigning it after them changes nothing.
        this.listener = listener;
        messageClickInvokingListener = v -> {
            if (listener != null && item != null) {
                listener.onMessageClick(item);
            }
        };

        // Row taps count only for plain messages; for giant emoji or block messages the click
        // comes from their content views through messageClickInvokingListener.
        itemView.setOnClickListener(v -> {
            if (listener != null && item != null) {
                Message message = item.getMessage();
                if (message != null && !message.hasGiantEmoji() && !message.hasBlocks()) {
                    listener.onMessageClick(item);
                }
            }
        });

        itemView.findViewById(R.id.ch_viewMessageHolderText).setOnClickListener(messageClickInvokingListener);
    }

    @Override
    protected void onGiantEmojiInflated(@NotNull final GiantEmojiTextView view) {
        view.setOnClickListener(messageClickInvokingListener);
    }

    @Override
    protected void onAttachmentsInflated(@NotNull AttachmentsLayout view) {
        view.setOnClickListener(messageClickInvokingListener);
    }

    /**
     * super.bind always runs first; when only the time visibility changes, the method returns
     * right after it, so item, message and all content views stay as they were.
     */
    public void bind(
            @NotNull final ChatMessageItem item,
            @NotNull final MessageRenderOptions messageRenderOptions,
            final boolean isTimeVisibilityChange,
            @Nullable final Map<Integer, Object> formValues,
            @Nullable final Map<Integer, String> formErrors,
            @NotNull final FormState formState,
            final boolean shouldFocusForm,
            @Nullable final AlfThreadInfo alfThreadInfo,
            @Nullable final TranslationInfo translationInfo) {
        super.bind(item.getMessage(), item.getCreatedAt(), messageRenderOptions, isTimeVisibilityChange, alfThreadInfo);
        if (isTimeVisibilityChange) {
            return;
        }

        this.item = item;
        this.message = item.getMessage();

        // Null when the item has no message; used as the key for the web page and the form.
        final String messageId = Optional.ofNullable(item.getMessage())
                .map(Message::getId)
                .orElse(null);
        // Resets any translation state left by a previously bound message; setBlockMessage sets it
        // again only on its translatable branch.
        textMessage.setTranslationState(TranslationState.UNKNOWN);

        final Message message = item.getMessage();
        if (message != null) {
            setReactions(message.getReactions());
            // A deleted message gets the placeholder, no link buttons and a cleared form; web
            // page, carousel and attachments are not touched on this branch.
            if (message.isDeleted()) {
                setDeleteMessage();
                setLinkButtons(null, false);
                clearForm();
            } else {
                // When the root message can't be rendered, the text view and body keep their
                // previous state, but buttons, web page, attachments and form below are still set.
                if (MessageKt.getCanRenderRootMessage(message)) {
                    itemView.findViewById(R.id.ch_viewMessageHolderText).setVisibility(View.VISIBLE);
                    if (message.getMeet() != null) {
                        setMessageMeet(message.getMeet());
                        hideGiantEmoji();
                    } else {
                        setBlockMessage(message, alfThreadInfo, translationInfo);
                    }
                }
                // The created-socket-event flag is passed to the buttons before it is cleared
                // below.
                setLinkButtons(message.getButtons(), message.isRequireHandleCreatedSocketEvent());
                Optional.ofNullable(message.getWebPage())
                        .ifPresent(webPage -> setWebPage(messageId, webPage));
                Optional.ofNullable(message.getCarousel())
                        .ifPresent(this::setCarousel);

                setAttachments(message.getId(), message.getFiles(), this);
                setForm(
                        messageId,
                        message.getForm(),
                        formValues,
                        formErrors,
                        formState,
                        shouldFocusForm
                );

                // Passing null clears references left from a previously bound message.
                if (message.getAlf() != null) {
                    setAlfReference(message.getAlf().getReferences());
                } else {
                    setAlfReference(null);
                }

                // Cleared after the first full bind, so later binds of the same message object
                // pass false to setLinkButtons.
                if (message.isRequireHandleCreatedSocketEvent()) {
                    message.setRequireHandleCreatedSocketEvent(false);
                }
            }
        }
    }

    /**
     * Picks one rendering in priority order: alf plain text, translatable blocks, giant emoji,
     * then plain blocks.
     */
    private void setBlockMessage(
            @NonNull Message message,
            @Nullable AlfThreadInfo alfThreadInfo,
            @Nullable TranslationInfo translationInfo
    ) {
        // A front-alf message without blocks shows the thread's plain text for its id; if the
        // thread has none, setText is skipped and the text view keeps its content.
        if (message.getBlocks() == null && MessageKt.isSentFromFrontAlf(message) && alfThreadInfo != null) {
            String plainText = alfThreadInfo.getPlainTextByMessageId(message.getId());
            if (plainText != null) {
                setText(plainText);
            }
        } else if (TranslationSelector.canTranslate(message, SettingsStore.get().getLanguage().get())) {
            List<Block> blocksToShow = null;
            // Translated blocks are shown only when the state is TRANSLATED and blocks exist; for
            // any other state the original blocks are shown and that state is still passed to the
            // text view.
            if (translationInfo != null &&
                    translationInfo.getState() == TranslationState.TRANSLATED &&
                    translationInfo.getBlocks() != null) {
                blocksToShow = translationInfo.getBlocks();
            } else {
                blocksToShow = message.getBlocks();
            }
            if (blocksToShow != null) {
                textMessage.setVisibility(View.VISIBLE);
                textMessage.setBlocks(blocksToShow);
            }

            textMessage.setTranslationState(translationInfo != null ? translationInfo.getState() : TranslationState.UNKNOWN);
            hideGiantEmoji();
        } else if (message.hasGiantEmoji() && message.getBlocks() != null) {
            // Only the first block is rendered as the giant emoji.
            setGiantEmoji(message.getBlocks().get(0));
            hideBlocks();
        } else {
            setBlocks(message.getBlocks());
            hideGiantEmoji();
        }
    }

    /**
     * Returns true, consuming the event, only when the listener supplies a dialog; otherwise false
     * lets default handling run.
     */
    @Override
    public boolean onLongClick(View view) {
        if (listener != null && message != null) {
            final Dialog dialog = listener.onMessageLongClick(message);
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
            final Dialog dialog = listener.onMessageLongClick(message);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    @Override
    public void onAttachmentClick(@NotNull File attachment) {
        // The parent's handling runs first, then the attachment goes to the listener with the
        // bound message.
        super.onAttachmentClick(attachment);
        if (listener != null && message != null) {
            listener.onAttachmentClick(attachment, message);
        }
    }

    @Override
    public void onAttachmentLongClick(@NonNull final File attachment) {
        if (listener != null && message != null) {
            final Dialog dialog = listener.onAttachmentLongClick(message, attachment);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    @Override
    protected void onReactionsLongClicked() {
        // Fires only when the message has at least one reaction.
        if (listener != null && message != null && message.getReactions() != null && message.getReactions().size() > 0) {
            listener.onReactionsLongClicked(message.getReactions());
        }
    }

    @Override
    protected void onAvatarClick(@NotNull ProfileEntity profile) {
        if (listener != null) {
            listener.onAvatarClick(profile);
        }
    }

    @Override
    protected void onAlfThinkingClick() {
        // Ignored when the opening data can't be built, i.e. no alf thread, channel id or chat id.
        if (listener != null && message != null) {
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
     * Returns null when there is no message, no alf thread, or no channel or chat id; otherwise
     * combines the thread with the channel, chat and message ids.
     */
    private AlfThreadBottomSheetOpeningData createAlfThreadBottomSheetOpeningData() {
        if (message == null || message.getAlfThread() == null) return null;
        String channelId = message.getChannelId();
        String chatId = message.getChatId();
        if (channelId == null || chatId == null) return null;
        return new AlfThreadBottomSheetOpeningData(
                message.getAlfThread(),
                channelId,
                chatId,
                message.getId()
        );
    }

    @Override
    public void onFormValuesChange(@NotNull final String messageId, @NotNull final Map<Integer, Object> values) {
        // Events whose message id differs from the bound item are dropped, so a recycled view
        // can't update another message's form.
        if (item != null && item.getMessage().getId().equals(messageId)) {
            formListener.onFormValuesChange(item, values);
        }
    }

    @Override
    public void onSubmitForm(@NotNull final String messageId, @NotNull final Form form) {
        // The form submit goes to formListener only on an id match, but the marketing action is
        // reported whenever a listener and message exist, even without a match.
        if (item != null && item.getMessage().getId().equals(messageId)) {
            formListener.onSubmitForm(item, form);
        }
        if (listener != null && getMessage() != null) {
            listener.onMarketingAction(getMessage(), null);
        }
    }

    @Override
    public void onRetryForm(@NotNull final String messageId) {
        if (item != null && item.getMessage().getId().equals(messageId)) {
            formListener.onRetryForm(item);
        }
    }

    @Override
    public void onFormErrorReset(@NotNull final String messageId, final int index) {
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
        // Fields are cleared so late callbacks from the old message find nothing bound.
        super.onRecycled();
        item = null;
        message = null;
    }

    /**
     * Inflates the item view through the parent's getItemView and wires both listeners into a new
     * holder.
     */
    public static HostMessageHolder newInstance(final ViewGroup parent, @Nullable final OnMessageActionListener listener, OnFormActionListener formListener) {
        return new HostMessageHolder(getItemView(parent), listener, formListener);
    }
}
