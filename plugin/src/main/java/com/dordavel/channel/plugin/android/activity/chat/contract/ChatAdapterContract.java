/*
 * Declares the view and model sides of the chat message list adapter contract. The View side adds
 * nothing beyond the base adapter view contract. The Model side lists the operations an adapter
 * model must offer: replacing or appending messages, single-item insert, update and removal,
 * typing indicators, workflow handling buttons, form state and cached values, streamed thread
 * messages and deltas, and translation info.
 */
package com.dordavel.channel.plugin.android.activity.chat.contract;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem;
import com.dordavel.channel.plugin.android.contract.BaseAdapterModelContract;
import com.dordavel.channel.plugin.android.contract.BaseAdapterViewContract;
import com.dordavel.channel.plugin.android.model.etc.TranslationInfo;
import com.dordavel.channel.plugin.android.model.etc.Typing;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;

import io.channel.plugin.android.feature.chat.enumerate.FormState;
import io.channel.plugin.android.feature.chat.enumerate.MessageItemUpdateResult;
import io.channel.plugin.android.model.api.WorkflowButton;
import io.channel.plugin.android.model.socket.MessageDelta;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ChatAdapterContract {
    interface View extends BaseAdapterViewContract { }

    interface Model extends BaseAdapterModelContract {
        /**
         * Replaces the list using loaded messages together with pending send items; session and
         * topicTitle may be null.
         */
        void setMessages(Collection<Message> messages, Collection<SendItem> sendItems, @Nullable Session session, @Nullable String topicTitle);
        /**
         * Appends messages without send items; session and topicTitle may again be null.
         */
        void addMessages(Collection<Message> messages, @Nullable Session session, @Nullable String topicTitle);
        void addMessage(Message message);
        void addMessageItem(MessageItem item);
        boolean updateItem(MessageItem item);
        /**
         * Unlike updateItem's boolean, this returns a MessageItemUpdateResult describing the
         * outcome.
         */
        MessageItemUpdateResult updateMessage(Message message);
        void removeMessageItem(MessageItem message);

        void upsertTyping(Typing typing);
        void removeTyping(Typing typing);

        void updateHandlingButtons(List<WorkflowButton> buttons);
        void hideHandlingButton();

        /**
         * messageId and buttonTitle are required, while the list of buttons may be null.
         */
        void showClickedHandlingButton(@NonNull String messageId, @NonNull String buttonTitle, @Nullable List<WorkflowButton> buttons);
        void removeClickedHandlingButton(@Nullable String messageId);

        void setFormState(ChatMessageItem item, FormState state);
        /**
         * Errors and cached values are keyed by Integer, and either map may be null.
         */
        void setFormErrors(ChatMessageItem item, @Nullable Map<Integer, String> errors);
        void updateCachedFormValues(ChatMessageItem item, @Nullable Map<Integer, Object> values);
        /**
         * Null is accepted here.
         */
        void setShouldFocusFormMessageId(@Nullable String messageId);

        void addAlfThreadMessage(Message message);
        void addAlfThreadDelta(MessageDelta delta);

        /**
         * messageId may be null, while translationInfo carries no nullability annotation.
         */
        void updateTranslationInfo(@Nullable String messageId, TranslationInfo translationInfo);
    }
}
