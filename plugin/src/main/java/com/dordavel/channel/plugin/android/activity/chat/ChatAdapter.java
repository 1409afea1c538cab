/*
 * Holds the chat's rows in one list kept sorted by ORDER and maps each row's MessageType to a view
 * holder. Whole batches arrive through setMessages and addMessages, which rebuild or merge, then
 * re-sort and redraw everything. Single rows go through addMessageItem, updateItem and
 * removeMessageItem, which find the row by secondary key and send exact insert, change or remove
 * notices. Form answers, errors and states, translations and Alf thread data sit in maps beside
 * the list, keyed by message id, and are read each time a host row binds, so changing them only
 * needs that row redrawn. The handling-button rows reuse one item each.
 */
package com.dordavel.channel.plugin.android.activity.chat;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.contract.ChatAdapterContract;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnAttachmentUploadContentActionListener;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnFormActionListener;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnHandlingButtonActionListener;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnMessageActionListener;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnSendingMessageActionListener;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.ClickedHandlingButtonItem;
import com.dordavel.channel.plugin.android.activity.chat.model.HandlingButtonItem;
import com.dordavel.channel.plugin.android.activity.chat.model.ConnectableMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRenderOptions;
import com.dordavel.channel.plugin.android.activity.chat.model.SendFilesItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendTextItem;
import com.dordavel.channel.plugin.android.activity.chat.model.TypingItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.HostMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.SendingMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.TypingHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.UploadStateHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.UserMessageHolder;
import com.dordavel.channel.plugin.android.base.adapter.BaseAdapter;
import com.dordavel.channel.plugin.android.base.adapter.BaseViewHolder;
import com.dordavel.channel.plugin.android.enumerate.TranslationState;
import com.dordavel.channel.plugin.android.model.etc.TranslationInfo;
import com.dordavel.channel.plugin.android.model.etc.Typing;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;

import io.channel.plugin.android.feature.chat.enumerate.FormState;
import io.channel.plugin.android.feature.chat.enumerate.MessageItemUpdateResult;
import io.channel.plugin.android.feature.chat.enumerate.TimeVisibility;
import io.channel.plugin.android.feature.chat.viewholder.ChatPlaceholderHolder;
import io.channel.plugin.android.feature.chat.viewholder.ClickedHandlingButtonHolder;
import io.channel.plugin.android.feature.chat.viewholder.HandlingButtonHolder;
import io.channel.plugin.android.model.api.WorkflowButton;
import io.channel.plugin.android.model.socket.Delta;
import io.channel.plugin.android.model.socket.MessageDelta;
import io.channel.plugin.android.view.alf.AlfThreadInfo;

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

    /**
     * Primary keys decide first; on a tie the secondary keys are compared as text, with a null key
     * compared as the text "null". Example: two rows at primary key 100 with keys "a2" and "a10"
     * sort a10 first, because text compares character by character.
     */
    private static final Comparator<MessageItem> ORDER = (a, b) -> {
        int primary = a.getPrimaryKey().compareTo(b.getPrimaryKey());
        return primary != 0 ? primary : String.valueOf(a.getSecondaryKey()).compareTo(String.valueOf(b.getSecondaryKey()));
    };

    /**
     * Must stay sorted by ORDER. addMessageItem's binary search depends on it, and the bulk
     * methods re-sort after their changes.
     */
    private final List<MessageItem> items = new ArrayList<>();
    /**
     * The listeners are handed to the holders created in onCreateViewHolder, so every row of a
     * type reports to the same one.
     */
    private final OnMessageActionListener messageListener;
    private final OnFormActionListener formListener;
    private final OnSendingMessageActionListener sendingListener;
    private final OnHandlingButtonActionListener handlingButtonListener;

    /**
     * One instance serves every show and update, so its row is always found under the same
     * secondary key.
     */
    private final HandlingButtonItem handlingButtonItem = new HandlingButtonItem();
    private final ClickedHandlingButtonItem clickedHandlingButtonItem = new ClickedHandlingButtonItem();
    // The top row of a chat with no messages yet: the channel's description (ChatPlaceholderHolder).
    private final MessageItem placeholderItem = new MessageItem() {
        @Override
        public Long getPrimaryKey() {
            // Long.MIN_VALUE puts the placeholder ahead of any row with a larger primary key, so
            // it stays at the top.
            return Long.MIN_VALUE;
        }

        @Override
        public String getSecondaryKey() {
            return MessageType.PLACEHOLDER.name();
        }

        @Override
        public MessageType getType() {
            return MessageType.PLACEHOLDER;
        }
    };

    private final OnAttachmentUploadContentActionListener uploadListener;
    // Form answers, errors and states by message id, kept across rebinds.
    private final Map<String, Map<Integer, Object>> formValues = new HashMap<>();
    private final Map<String, Map<Integer, String>> formErrors = new HashMap<>();
    private final Map<String, FormState> formStates = new HashMap<>();
    // Translations by message id, and Alf threads by the thread's root message id.
    private final Map<String, TranslationInfo> translationInfos = new HashMap<>();
    private final Map<String, AlfThreadInfo> alfThreadInfos = new HashMap<>();
    /**
     * The form message whose field should take focus; each host row's id is compared with it when
     * bound.
     */
    @Nullable
    private String shouldFocusFormMessageId;

    @Nullable
    public MessageItem getItem(int position) {
        // Returns null off either end of the list; renderOptions relies on this for the first and
        // last rows.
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

    public ChatAdapter(OnMessageActionListener messageListener,
                       OnFormActionListener formListener,
                       OnSendingMessageActionListener sendingListener,
                       OnAttachmentUploadContentActionListener uploadListener,
                       OnHandlingButtonActionListener handlingButtonListener) {
        this.messageListener = messageListener;
        this.formListener = formListener;
        this.sendingListener = sendingListener;
        this.uploadListener = uploadListener;
        this.handlingButtonListener = handlingButtonListener;
    }

    // Rows whose holders are not in the build yet are empty views that keep the list's positions.
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each MessageType gets one holder, except SENDING_FILE and FAILED_FILE, which share
        // UploadStateHolder.
        if (viewType == MessageType.HOST.toInt()) {
            return HostMessageHolder.newInstance(parent, messageListener, formListener);
        }
        if (viewType == MessageType.USER.toInt()) {
            return UserMessageHolder.newInstance(parent, messageListener);
        }
        if (viewType == MessageType.SENDING.toInt()) {
            return SendingMessageHolder.newInstance(parent, sendingListener);
        }
        if (viewType == MessageType.HANDLING_BUTTON.toInt()) {
            return HandlingButtonHolder.newInstance(parent, handlingButtonListener);
        }
        if (viewType == MessageType.CLICKED_HANDLING_BUTTON.toInt()) {
            return ClickedHandlingButtonHolder.newInstance(parent);
        }
        if (viewType == MessageType.PLACEHOLDER.toInt()) {
            return ChatPlaceholderHolder.newInstance(parent);
        }
        if (viewType == MessageType.TYPING.toInt()) {
            return TypingHolder.newInstance(parent);
        }
        if (viewType == MessageType.SENDING_FILE.toInt() || viewType == MessageType.FAILED_FILE.toInt()) {
            return UploadStateHolder.newInstance(parent, uploadListener);
        }
        return new BaseViewHolder(new View(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder instanceof HostMessageHolder) {
            // Host rows gather everything the side maps hold for this message id: cached form
            // values and errors, the form state (READY when none is kept), the focus flag, the Alf
            // thread rooted here, and the translation.
            ChatMessageItem item = (ChatMessageItem) items.get(position);
            String messageId = item.getMessage().getId();
            TranslationInfo translationInfo = translationInfos.get(messageId);
            ((HostMessageHolder) holder).bind(item, renderOptions(position), false,
                    formValues.get(messageId), formErrors.get(messageId), formStates.getOrDefault(messageId, FormState.READY),
                    messageId.equals(shouldFocusFormMessageId), alfThreadInfos.get(messageId),
                    translationInfo != null ? translationInfo : new TranslationInfo(TranslationState.ORIGINAL, null));
        } else if (holder instanceof HandlingButtonHolder) {
            ((HandlingButtonHolder) holder).bind((HandlingButtonItem) items.get(position));
        } else if (holder instanceof ClickedHandlingButtonHolder) {
            ((ClickedHandlingButtonHolder) holder).bind((ClickedHandlingButtonItem) items.get(position), renderOptions(position));
        } else if (holder instanceof ChatPlaceholderHolder) {
            ((ChatPlaceholderHolder) holder).bind();
        } else if (holder instanceof UserMessageHolder) {
            ((UserMessageHolder) holder).bind((ChatMessageItem) items.get(position), renderOptions(position));
        } else if (holder instanceof SendingMessageHolder) {
            ((SendingMessageHolder) holder).bind((SendTextItem) items.get(position), renderOptions(position));
        } else if (holder instanceof UploadStateHolder) {
            ((UploadStateHolder) holder).bind((SendFilesItem) items.get(position), renderOptions(position).isTailOfContext());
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
        // A row that is not a ConnectableMessageItem is always both head and tail. Example: rows
        // 4, 5 and 6 from one sender, with rows 3 and 7 from others, give 4 head only, 5 neither,
        // and 6 tail only.
        boolean head = !(item instanceof ConnectableMessageItem) || !((ConnectableMessageItem) item).isSamePerson(prev);
        boolean tail = !(item instanceof ConnectableMessageItem) || !((ConnectableMessageItem) item).isSamePerson(next);
        // The next two arguments are the negations of head and tail. The last two are true when
        // the row above or below is a USER message.
        return new MessageRenderOptions(head, tail, !head, !tail, TimeVisibility.VISIBLE,
                prev != null && prev.getType() == MessageType.USER,
                next != null && next.getType() == MessageType.USER);
    }

    @Override
    public void setMessages(Collection<Message> messages, Collection<SendItem> sendItems, @Nullable Session session, @Nullable String topicTitle) {
        // Rebuilds from nothing, and the pending send items come back in next to the server
        // messages.
        items.clear();
        for (Message message : messages) {
            items.add(new ChatMessageItem(message));
        }
        items.addAll(sendItems);
        // The placeholder goes in only when there are no server messages, even if sends are
        // pending; ORDER then puts it first.
        if (messages.isEmpty()) items.add(placeholderItem);
        Collections.sort(items, ORDER);
        notifyDataSetChanged();
    }

    @Override
    public void addMessages(Collection<Message> messages, @Nullable Session session, @Nullable String topicTitle) {
        // upsert replaces rows that share a key and appends new rows unsorted; the sort below
        // restores ORDER before the full redraw.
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
        // The old row of this key is removed first, so the search below cannot land on it and the
        // list never holds two rows for one key.
        int index = indexOf(item.getSecondaryKey());
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
        // When no equal row exists, binarySearch returns minus the insertion point minus one, so
        // -3 becomes position 2. This needs the list sorted by ORDER.
        int position = Collections.binarySearch(items, item, ORDER);
        position = position < 0 ? -position - 1 : position;
        items.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public boolean updateItem(MessageItem item) {
        // Replaces in place without re-sorting, so the new item should keep the old one's
        // position. It returns false when no row has the key, which lets callers insert instead.
        int index = indexOf(item.getSecondaryKey());
        if (index < 0) {
            return false;
        }
        items.set(index, item);
        notifyItemChanged(index);
        return true;
    }

    @Override
    public MessageItemUpdateResult updateMessage(Message message) {
        return updateItem(new ChatMessageItem(message)) ? MessageItemUpdateResult.UPDATED : MessageItemUpdateResult.NOT_FOUND;
    }

    @Override
    public void removeMessageItem(MessageItem message) {
        // Does nothing when no row has this key.
        int index = indexOf(message.getSecondaryKey());
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public void upsertTyping(Typing typing) {
        // An existing typing row with the same key is replaced; otherwise a new one goes in at its
        // sorted place.
        TypingItem item = new TypingItem(typing);
        if (!updateItem(item)) addMessageItem(item);
    }

    @Override
    public void removeTyping(Typing typing) {
        // The new TypingItem only carries the key used to find the row.
        removeMessageItem(new TypingItem(typing));
    }

    /**
     * The workflow's buttons show in their row at the end of the list; no buttons, no row.
     */
    @Override
    public void updateHandlingButtons(List<WorkflowButton> buttons) {
        // Every new set of buttons clears the clicked flag before the row is shown again.
        handlingButtonItem.setButtons(buttons).setClicked(false);
        if (handlingButtonItem.getButtons().isEmpty()) {
            removeMessageItem(handlingButtonItem);
        } else if (!updateItem(handlingButtonItem)) {
            addMessageItem(handlingButtonItem);
        }
    }

    @Override
    public void hideHandlingButton() {
        // The shared item is marked clicked as its row goes; updateHandlingButtons resets the
        // flag.
        handlingButtonItem.setClicked(true);
        removeMessageItem(handlingButtonItem);
    }

    /**
     * The chosen button's row, under the request id its submission carries.
     */
    @Override
    public void showClickedHandlingButton(@NonNull String messageId, @NonNull String buttonTitle, @Nullable List<WorkflowButton> buttons) {
        // The shared item takes the new message id, title and buttons before the lookup, so a
        // shown row is replaced and never added twice.
        clickedHandlingButtonItem.show(messageId, buttonTitle, buttons);
        if (!updateItem(clickedHandlingButtonItem)) addMessageItem(clickedHandlingButtonItem);
    }

    @Override
    public void removeClickedHandlingButton(@Nullable String messageId) {
        // Only the row for this message id is removed; any other id leaves the shown row alone.
        // The item is cleared after removal, because removal finds the row by the item's current
        // key.
        if (clickedHandlingButtonItem.matches(messageId)) {
            removeMessageItem(clickedHandlingButtonItem);
            clickedHandlingButtonItem.clear();
        }
    }

    /**
     * A sent form no longer needs the answers and errors kept for it.
     */
    @Override
    public void setFormState(ChatMessageItem item, FormState state) {
        // Keyed by the secondary key, the same message id that onBindViewHolder reads with.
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
            // Stores a copy, so later changes to the caller's map do not reach the row.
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
            // Also stored as a copy, detached from the form's own map.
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
            // Changes the stored map in place; an index with no error is left as is.
            errors.remove(index);
        }
    }

    @Override
    public void setShouldFocusFormMessageId(@Nullable String messageId) {
        shouldFocusFormMessageId = messageId;
        // indexOf gives -1 for a null id, so clearing the focus redraws no row.
        int index = indexOf(messageId);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void addAlfThreadMessage(Message message) {
        // A message with no root id is the root of its own thread, so its data is kept under its
        // own id.
        String rootId = message.getRootMessageId() != null ? message.getRootMessageId() : message.getId();
        AlfThreadInfo info = alfThreadInfos.get(rootId);
        // The message map is copied and a new AlfThreadInfo is stored instead of changing the held
        // one; the delta map is passed on unchanged.
        Map<String, Message> messages = info != null ? new HashMap<>(info.getMessageMap()) : new HashMap<>();
        messages.put(message.getId(), message);
        alfThreadInfos.put(rootId, new AlfThreadInfo(messages, info != null ? info.getDeltaMap() : new HashMap<>()));
        // Only the root's row is redrawn, because that host row is bound with the whole thread.
        notifyMessageChanged(rootId);
    }

    /**
     * Deltas are kept by the id of the message they change, in arrival order.
     */
    @Override
    public void addAlfThreadDelta(MessageDelta delta) {
        String rootId = delta.getRootMessageId() != null ? delta.getRootMessageId() : delta.getId();
        AlfThreadInfo info = alfThreadInfos.get(rootId);
        Map<String, Message> messages = info != null ? new HashMap<>(info.getMessageMap()) : new HashMap<>();
        // The delta's message replaces any version stored under the same id.
        messages.put(delta.getId(), delta.getMessage());
        Map<String, List<Delta>> deltas = info != null ? new HashMap<>(info.getDeltaMap()) : new HashMap<>();
        // Example: a third delta for message m is added to a copy of m's two-delta list, and the
        // three-delta copy replaces the old list.
        List<Delta> list = deltas.containsKey(delta.getId()) ? new ArrayList<>(deltas.get(delta.getId())) : new ArrayList<>();
        list.add(delta.getDelta());
        deltas.put(delta.getId(), list);
        alfThreadInfos.put(rootId, new AlfThreadInfo(messages, deltas));
        notifyMessageChanged(rootId);
    }

    /**
     * A null translation (none kept for the message) shows it in its own language.
     */
    @Override
    public void updateTranslationInfo(@Nullable String messageId, TranslationInfo translationInfo) {
        translationInfos.put(messageId, translationInfo);
        // The row is redrawn so onBindViewHolder picks up this entry by message id.
        notifyMessageChanged(messageId);
    }

    private void notifyMessageChanged(@Nullable String messageId) {
        int index = indexOf(messageId);
        if (index >= 0) notifyItemChanged(index);
    }

    private void notifyItemChanged(MessageItem item) {
        // A row that is no longer in the list is skipped without a notification.
        int index = indexOf(item.getSecondaryKey());
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /**
     * Sends no notification; callers sort and redraw the whole list after their batch.
     */
    private void upsert(MessageItem item) {
        int index = indexOf(item.getSecondaryKey());
        if (index >= 0) {
            items.set(index, item);
        } else {
            items.add(item);
        }
    }

    /**
     * A linear scan by secondary key; a null key matches nothing and gives -1.
     */
    private int indexOf(@Nullable String secondaryKey) {
        for (int i = 0; i < items.size(); i++) {
            if (secondaryKey != null && secondaryKey.equals(items.get(i).getSecondaryKey())) {
                return i;
            }
        }
        return -1;
    }
}
