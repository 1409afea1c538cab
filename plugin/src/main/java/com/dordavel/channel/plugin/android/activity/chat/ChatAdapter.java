package com.dordavel.channel.plugin.android.activity.chat;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.contract.ChatAdapterContract;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnFormActionListener;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnSendingMessageActionListener;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.ConnectableMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRenderOptions;
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendTextItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.HostMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.SendingMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.UserMessageHolder;
import com.dordavel.channel.plugin.android.base.adapter.BaseAdapter;
import com.dordavel.channel.plugin.android.base.adapter.BaseViewHolder;
import com.dordavel.channel.plugin.android.model.etc.TranslationInfo;
import com.dordavel.channel.plugin.android.model.etc.Typing;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;

import io.channel.plugin.android.feature.chat.enumerate.FormState;
import io.channel.plugin.android.feature.chat.enumerate.MessageItemUpdateResult;
import io.channel.plugin.android.feature.chat.enumerate.TimeVisibility;
import io.channel.plugin.android.model.api.WorkflowButton;
import io.channel.plugin.android.model.socket.MessageDelta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat list: messages and pending sends, oldest first, ordered by primary then secondary key.
 * Rows of the same secondary key (message id or request id) replace each other.
 */
public class ChatAdapter extends BaseAdapter<BaseViewHolder> implements ChatAdapterContract.Model {

    private static final Comparator<MessageItem> ORDER = (a, b) -> {
        int primary = a.getPrimaryKey().compareTo(b.getPrimaryKey());
        return primary != 0 ? primary : String.valueOf(a.getSecondaryKey()).compareTo(String.valueOf(b.getSecondaryKey()));
    };

    private final List<MessageItem> items = new ArrayList<>();
    private final OnFormActionListener formListener;
    private final OnSendingMessageActionListener sendingListener;
    // Form answers, errors and states by message id, kept across rebinds.
    private final Map<String, Map<Integer, Object>> formValues = new HashMap<>();
    private final Map<String, Map<Integer, String>> formErrors = new HashMap<>();
    private final Map<String, FormState> formStates = new HashMap<>();
    @Nullable
    private String shouldFocusFormMessageId;

    @Nullable
    public MessageItem getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType().toInt();
    }

    public ChatAdapter(OnFormActionListener formListener, OnSendingMessageActionListener sendingListener) {
        this.formListener = formListener;
        this.sendingListener = sendingListener;
    }

    // Host and user messages and pending texts have their holders. Rows whose holders are not in
    // the build yet (typing, file uploads, ...) are empty views that keep the list's positions.
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == MessageType.HOST.toInt()) {
            return HostMessageHolder.newInstance(parent, null, formListener);
        }
        if (viewType == MessageType.USER.toInt()) {
            return UserMessageHolder.newInstance(parent, null);
        }
        if (viewType == MessageType.SENDING.toInt()) {
            return SendingMessageHolder.newInstance(parent, sendingListener);
        }
        return new BaseViewHolder(new View(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof HostMessageHolder) {
            ChatMessageItem item = (ChatMessageItem) items.get(position);
            String messageId = item.getMessage().getId();
            ((HostMessageHolder) holder).bind(item, renderOptions(position), false,
                    formValues.get(messageId), formErrors.get(messageId), formStates.getOrDefault(messageId, FormState.READY),
                    messageId.equals(shouldFocusFormMessageId), null, null);
        } else if (holder instanceof UserMessageHolder) {
            ((UserMessageHolder) holder).bind((ChatMessageItem) items.get(position), renderOptions(position));
        } else if (holder instanceof SendingMessageHolder) {
            ((SendingMessageHolder) holder).bind((SendTextItem) items.get(position), renderOptions(position));
        }
    }

    /**
     * A row heads its run when the row above is from another sender and tails it when the row
     * below is; bubbles connect inside a run.
     */
    private MessageRenderOptions renderOptions(int position) {
        MessageItem item = items.get(position);
        MessageItem prev = getItem(position - 1);
        MessageItem next = getItem(position + 1);
        boolean head = !(item instanceof ConnectableMessageItem) || !((ConnectableMessageItem) item).isSamePerson(prev);
        boolean tail = !(item instanceof ConnectableMessageItem) || !((ConnectableMessageItem) item).isSamePerson(next);
        return new MessageRenderOptions(head, tail, !head, !tail, TimeVisibility.VISIBLE,
                prev != null && prev.getType() == MessageType.USER,
                next != null && next.getType() == MessageType.USER);
    }

    @Override
    public void setMessages(Collection<Message> messages, Collection<SendItem> sendItems, @Nullable Session session, @Nullable String topicTitle) {
        items.clear();
        for (Message message : messages) {
            items.add(new ChatMessageItem(message));
        }
        items.addAll(sendItems);
        Collections.sort(items, ORDER);
        notifyDataSetChanged();
    }

    @Override
    public void addMessages(Collection<Message> messages, @Nullable Session session, @Nullable String topicTitle) {
        for (Message message : messages) {
            upsert(new ChatMessageItem(message));
        }
        Collections.sort(items, ORDER);
        notifyDataSetChanged();
    }

    @Override
    public void addMessage(Message message) {
        addMessageItem(new ChatMessageItem(message));
    }

    /**
     * One row goes in at its place (an insert the list can tell apart from a reload), or replaces
     * the row of the same key.
     */
    @Override
    public void addMessageItem(MessageItem item) {
        int index = indexOf(item.getSecondaryKey());
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
        int position = Collections.binarySearch(items, item, ORDER);
        position = position < 0 ? -position - 1 : position;
        items.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public boolean updateItem(MessageItem item) {
        int index = indexOf(item.getSecondaryKey());
        if (index < 0) {
            return false;
        }
        items.set(index, item);
        notifyItemChanged(index);
        return true;
    }

    // MessageItemUpdateResult names no value yet, so there is no result to report.
    @Override
    public MessageItemUpdateResult updateMessage(Message message) {
        updateItem(new ChatMessageItem(message));
        return null;
    }

    @Override
    public void removeMessageItem(MessageItem message) {
        int index = indexOf(message.getSecondaryKey());
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    // Typing rows, handling buttons, Alf threads and translations are drawn by rows that are not on
    // this screen yet.
    @Override
    public void upsertTyping(Typing typing) {
    }

    @Override
    public void removeTyping(Typing typing) {
    }

    @Override
    public void updateHandlingButtons(List<WorkflowButton> buttons) {
    }

    @Override
    public void hideHandlingButton() {
    }

    @Override
    public void showClickedHandlingButton(@NonNull String messageId, @NonNull String buttonTitle, @Nullable List<WorkflowButton> buttons) {
    }

    @Override
    public void removeClickedHandlingButton(@Nullable String messageId) {
    }

    /**
     * A sent form no longer needs the answers and errors kept for it.
     */
    @Override
    public void setFormState(ChatMessageItem item, FormState state) {
        formStates.put(item.getSecondaryKey(), state);
        if (state == FormState.DONE) {
            formValues.remove(item.getSecondaryKey());
            formErrors.remove(item.getSecondaryKey());
        }
        notifyItemChanged(item);
    }

    @Override
    public void setFormErrors(ChatMessageItem item, @Nullable Map<Integer, String> errors) {
        if (errors == null) {
            formErrors.remove(item.getSecondaryKey());
        } else {
            formErrors.put(item.getSecondaryKey(), new HashMap<>(errors));
        }
        notifyItemChanged(item);
    }

    /**
     * The form already shows the values it reports, so the row is not redrawn (that would rebuild
     * the fields under the user's typing).
     */
    @Override
    public void updateCachedFormValues(ChatMessageItem item, @Nullable Map<Integer, Object> values) {
        if (values == null) {
            formValues.remove(item.getSecondaryKey());
        } else {
            formValues.put(item.getSecondaryKey(), new HashMap<>(values));
        }
    }

    @Nullable
    public Map<Integer, Object> getCachedFormValues(ChatMessageItem item) {
        return formValues.get(item.getSecondaryKey());
    }

    /**
     * The field has hidden its error itself, so the row is not redrawn.
     */
    public void resetFormError(ChatMessageItem item, int index) {
        Map<Integer, String> errors = formErrors.get(item.getSecondaryKey());
        if (errors != null) {
            errors.remove(index);
        }
    }

    @Override
    public void setShouldFocusFormMessageId(@Nullable String messageId) {
        shouldFocusFormMessageId = messageId;
        int index = indexOf(messageId);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void addAlfThreadMessage(Message message) {
    }

    @Override
    public void addAlfThreadDelta(MessageDelta delta) {
    }

    @Override
    public void updateTranslationInfo(@Nullable String messageId, TranslationInfo translationInfo) {
    }

    private void notifyItemChanged(MessageItem item) {
        int index = indexOf(item.getSecondaryKey());
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    private void upsert(MessageItem item) {
        int index = indexOf(item.getSecondaryKey());
        if (index >= 0) {
            items.set(index, item);
        } else {
            items.add(item);
        }
    }

    private int indexOf(@Nullable String secondaryKey) {
        for (int i = 0; i < items.size(); i++) {
            if (secondaryKey != null && secondaryKey.equals(items.get(i).getSecondaryKey())) {
                return i;
            }
        }
        return -1;
    }
}
