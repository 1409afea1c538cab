/*
 * Binds a chat row for a message not written by the user: an author header with avatar, name and
 * time, an edited marker, AI thread thinking or streaming indicators, an optional form, a
 * reference list and a translate-guide line. The constructor looks up each child view once and
 * routes clicks to abstract hooks that subclasses implement. bind runs the base bind first, and on
 * a time-only change it stops there, leaving the rest of the row as it was. setForm and
 * setAlfReference are protected calls for subclasses to make separately, and onRecycled clears the
 * avatar and form when the row is reused.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnFormContentActionListener;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnBaseMessageActionListener;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageRenderOptions;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.HostMessageTextView;
import com.dordavel.channel.plugin.android.extension.Views;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Utils;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;
import com.dordavel.com.annimon.stream.Optional;

import io.channel.plugin.android.feature.chat.enumerate.FormState;
import io.channel.plugin.android.feature.chat.view.AlfReferenceView;
import io.channel.plugin.android.model.api.AlfReference;
import io.channel.plugin.android.model.api.Bot;
import io.channel.plugin.android.model.entity.Form;
import io.channel.plugin.android.model.entity.ProfileEntity;
import io.channel.plugin.android.selector.ProfileSelector;
import io.channel.plugin.android.store.SettingsStore;
import io.channel.plugin.android.util.TimeUtils;
import io.channel.plugin.android.view.alf.AlfThreadInfo;
import io.channel.plugin.android.view.alf.ChAlfStreamingView;
import io.channel.plugin.android.view.alf.ChAlfThinkingView;
import io.channel.plugin.android.view.base.ChLinearLayout;
import io.channel.plugin.android.view.form.FormContainerView;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

public abstract class AbsHostMessageHolder extends BaseMessageHolder<HostMessageTextView>
    implements OnFormContentActionListener {
    private ChLinearLayout         profileLayout;
    private ChTextView             profileTimeTextView;
    private AvatarLayout           avatarHostMessage;
    private ChTextView             textHostName;
    private FormContainerView      formContainerView;
    private ChTextView             editedLabelView;
    private ChTextView             textTranslateGuide;
    private ChAlfThinkingView      alfThinkingView;
    private ChAlfStreamingView     alfStreamingView;
    private AlfReferenceView       alfReferenceView;
    /**
     * Author of the message bound most recently, reassigned on every full bind. The avatar and
     * name click handlers read it at click time, so while it is null a tap does nothing.
     */
    @Nullable
    private ProfileEntity profile = null;

    AbsHostMessageHolder(View itemView, @Nullable OnBaseMessageActionListener listener) {
        super(itemView, listener);

        profileLayout = itemView.findViewById(R.id.ch_layoutMessageProfile);
        profileTimeTextView = itemView.findViewById(R.id.ch_textMessageHolderProfileTime);
        avatarHostMessage = itemView.findViewById(R.id.ch_avatarMessageHolder);
        // The avatar and the name share one handler, so tapping either opens the same author
        // through onAvatarClick.
        avatarHostMessage.setOnClickListener(v -> {
            if (profile != null) {
                onAvatarClick(profile);
            }
        });

        textHostName = itemView.findViewById(R.id.ch_textMessageHolderName);
        textHostName.setOnClickListener(v -> {
            if (profile != null) {
                onAvatarClick(profile);
            }
        });
        editedLabelView = itemView.findViewById(R.id.ch_textMessageEditedLabel);

        formContainerView = itemView.findViewById(R.id.ch_formHostMessage);
        // The holder itself receives form actions because it implements
        // OnFormContentActionListener.
        formContainerView.setListener(this);
        // Reaction chips get no border on host rows, while the user-row holder turns the border
        // on.
        viewMessageContentReactions.setBorderVisibility(false);
        textTranslateGuide = itemView.findViewById(R.id.ch_textHostMessageTranslateGuide);

        alfThinkingView = itemView.findViewById(R.id.ch_viewAlfThinking);
        // The setup methods take Kotlin functions, so each lambda has to return Unit.INSTANCE.
        alfThinkingView.setupClickListener(() -> {
            onAlfThinkingClick();
            return Unit.INSTANCE;
        });

        alfStreamingView = itemView.findViewById(R.id.ch_viewAlfStreaming);
        alfStreamingView.setupClickListener(() -> {
            onAlfStreamingClick();
            return Unit.INSTANCE;
        });

        alfReferenceView = itemView.findViewById(R.id.ch_viewContentAlfReference);
        alfReferenceView.setOnClickListener(v -> onAlfReferencesClick());
    }

    /**
     * Final, so every host row is bound the same way, and subclasses add only forms, references
     * and their own content.
     */
    public final void bind(@Nullable Message message,
                           Long createdAt,
                           MessageRenderOptions messageRenderOptions,
                           boolean isTimeVisibilityChange,
                           @Nullable AlfThreadInfo alfThreadInfo) {
        super.bind(createdAt, messageRenderOptions, isTimeVisibilityChange);

        // The base bind has already refreshed the date label, so the profile, AI thread and edited
        // state are left untouched.
        if (isTimeVisibilityChange) { // 시간만 변경되는 case
            return;
        }

        profile = ProfileSelector.getMessageAuthorProfile(message);

        // show margin if current message and next message are composed of the same profile
        if (!messageRenderOptions.isTailOfContext()) {
            ViewGroup.LayoutParams layoutParams = viewTail.getLayoutParams();
            layoutParams.height = ResUtils.getDimen(context, R.dimen.ch_same_person_message_margin);
            viewTail.setLayoutParams(layoutParams);
            Views.setVisibility(viewTail, true);
        }

        // The header appears only on the last message of a context, and never for an AI bot
        // author. For example, an AI bot message at the tail gets no header, and neither does a
        // human message in the middle of a context.
        if (messageRenderOptions.isTailOfContext() && !(profile instanceof Bot && ((Bot) profile).isAi())) {
            if (profileLayout != null) {
                profileLayout.setVisibility(View.VISIBLE);
                textHostName.setVisibility(View.VISIBLE);
                avatarHostMessage.set(profile);
                // A trailing comma and space are appended so the time reads right after the name,
                // for example "Support, 3:05 PM". A null profile leaves the name text null.
                textHostName.setText(Optional.ofNullable(profile)
                    .map(p -> p.getName() + ", ")
                    .orElse(null));
                profileTimeTextView.setText(
                    TimeUtils.formatTime(createdAt, SettingsStore.get().getLanguage().get(),
                        DateFormat.is24HourFormat(itemView.getContext()))
                );
            }
        } else {
            if (profileLayout != null) {
                profileLayout.setVisibility(View.GONE);
            }

        }

        // A completed thread shows the thinking view with its duration, and an unfinished one
        // shows the streaming view instead. Messages without a thread hide both.
        if (message != null &&
            message.getAlfThread() != null) {

            if (Boolean.TRUE.equals(message.getAlfThread().getCompleted())) {
                alfThinkingView.setVisibility(View.VISIBLE);
                alfStreamingView.setVisibility(View.GONE);
                Long duration = message.getAlfThread().getDuration();
                if (duration != null) {
                    alfThinkingView.setAlfThinking(duration);
                }
                // A 4 dp bottom gap separates the thinking view from the message blocks, and it is
                // dropped when the message has no blocks.
                alfThinkingView.setPadding(0, 0, 0, message.hasBlocks() ? (int) Utils.dpToPx(4) : 0);
            } else {
                alfThinkingView.setVisibility(View.GONE);
                // While streaming, the name is hidden even if the header branch above has just
                // made it visible.
                textHostName.setVisibility(View.GONE);
                alfStreamingView.setVisibility(View.VISIBLE);
                alfStreamingView.setAlfThreadInfo(alfThreadInfo);
            }
        } else {
            alfThinkingView.setVisibility(View.GONE);
            alfStreamingView.setVisibility(View.GONE);
        }

        // Hidden on every full bind so a recycled row never keeps old references. setAlfReference
        // shows it again when a subclass supplies some.
        alfReferenceView.setVisibility(View.GONE);

        // This has to run after the header code, because it reads the header's visibility and the
        // time text set there. With a visible header, "3:05 PM" becomes "3:05 PM (" plus the
        // edited string plus ")". Otherwise the separate label shows the bracketed string.
        if ((message != null) && message.isEdited()) {
            String edited = ResUtils.getString(itemView.getContext(), "ch.message_stream.message.edited");
            if ((profileLayout != null) && (profileLayout.getVisibility() == View.VISIBLE)) {
                CharSequence currentTime = profileTimeTextView.getText();
                profileTimeTextView.setText(currentTime + " (" + edited + ")");
                editedLabelView.setVisibility(View.GONE);
            } else {
                editedLabelView.setText("(" + edited + ")");
                editedLabelView.setVisibility(View.VISIBLE);
            }
        } else {
            editedLabelView.setVisibility(View.GONE);
        }
    }

    /**
     * A null form hides and clears the container through clearForm. Otherwise all of the state,
     * errors and tail flag is passed on to FormContainerView.
     */
    protected void setForm(String cid,
                           @Nullable Form form,
                           @Nullable Map<Integer, Object> retrievedData,
                           @Nullable Map<Integer, String> errors,
                           FormState formState,
                           boolean isTail) {
        if (form != null) {
            formContainerView.setVisibility(View.VISIBLE);
            formContainerView.setForm(cid, form, retrievedData, errors, formState, isTail);
        } else {
            clearForm();
        }
    }

    /**
     * A null list hides the view, while an empty non-null list still shows it.
     */
    protected void setAlfReference(@Nullable List<AlfReference> alfReferences) {
        if (alfReferences != null) {
            alfReferenceView.setVisibility(View.VISIBLE);
            alfReferenceView.setAlfReferences(alfReferences);
        } else {
            alfReferenceView.setVisibility(View.GONE);
        }
    }

    public void setTranslateGuide(boolean show) {
        Views.setVisibility(textTranslateGuide, show);
    }

    /**
     * Hides the container and also empties it, so a reused row does not keep an old form.
     */
    protected void clearForm() {
        formContainerView.setVisibility(View.GONE);
        formContainerView.clear();
    }

    @Override
    protected void onRecycled() {
        super.onRecycled();
        if (avatarHostMessage != null) {
            avatarHostMessage.clear();
        }
        if (formContainerView != null) {
            formContainerView.clear();
        }
    }

    protected abstract void onAvatarClick(ProfileEntity profile);

    protected abstract void onAlfThinkingClick();

    protected abstract void onAlfStreamingClick();

    protected abstract void onAlfReferencesClick();

    /**
     * The view is inflated with attachToRoot false, since the RecyclerView attaches the item view
     * itself.
     */
    protected static View getItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ch_holder_host_message, parent, false);
    }
}
