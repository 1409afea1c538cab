/*
 * Binds one host message into a reusable chat list row. The constructor looks up the row's child
 * views once and routes avatar, name and AI-thread clicks to abstract hooks that subclasses
 * implement. bind then sets up the profile header, the thinking and streaming panels, and resets
 * the reference panel for each message. Subclasses fill the form and reference panels afterwards
 * through setForm and setAlfReference. The profile field is the state shared between bind and the
 * click listeners, and onRecycled clears avatar and form before the row is reused.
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

abstract public class AbsHostMessageHolder extends BaseMessageHolder<HostMessageTextView> implements OnFormContentActionListener {

    /**
     * Author profile of the message bound most recently. It is set in bind and read by the avatar
     * and name click listeners, which do nothing while it is null.
     */
    private @Nullable ProfileEntity profile = null;
    private ChLinearLayout profileLayout;
    private ChTextView profileTimeTextView;
    private AvatarLayout avatarHostMessage;
    private ChTextView textHostName;
    private FormContainerView formContainerView;
    private ChTextView textTranslateGuide;
    private ChAlfThinkingView alfThinkingView;
    private ChAlfStreamingView alfStreamingView;
    private AlfReferenceView alfReferenceView;

    AbsHostMessageHolder(View itemView, @Nullable OnBaseMessageActionListener onMessageViewHolderActionListener) {
        super(itemView, onMessageViewHolderActionListener);
        profileLayout = itemView.findViewById(R.id.ch_layoutMessageProfile);
        profileTimeTextView = itemView.findViewById(R.id.ch_textMessageHolderProfileTime);
        avatarHostMessage = itemView.findViewById(R.id.ch_avatarMessageHolder);
        // Avatar and name both forward to onAvatarClick. They read profile at click time, so they
        // follow whichever message is bound later, not the one bound at construction.
        avatarHostMessage.setOnClickListener(v -> {
            if(profile != null) {
                onAvatarClick(profile);
            }
        });
        textHostName = itemView.findViewById(R.id.ch_textMessageHolderName);
        textHostName.setOnClickListener(v -> {
            if(profile != null) {
                onAvatarClick(profile);
            }
        });
        formContainerView = itemView.findViewById(R.id.ch_formHostMessage);
        formContainerView.setListener(this);
        // The reaction border is turned off once per row here rather than on every bind.
        viewMessageContentReactions.setBorderVisibility(false);
        textTranslateGuide = itemView.findViewById(R.id.ch_textHostMessageTranslateGuide);
        
        // ALF
        alfThinkingView = itemView.findViewById(R.id.ch_viewAlfThinking);
        // These views take Kotlin function lambdas, so each one has to return Unit.INSTANCE.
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
        alfReferenceView.setOnClickListener(v -> {
            onAlfReferencesClick();
        });
    }

    /**
     * The base bind runs first. When only time visibility changed, the method returns early, so
     * the profile, header and AI panels keep the state from the previous full bind.
     */
    public final void bind(@Nullable Message message, Long createdAt, MessageRenderOptions renderOption, boolean timeVisibilityChanged, @Nullable AlfThreadInfo alfThreadInfo) {
        super.bind(createdAt, renderOption, timeVisibilityChanged);
        if (timeVisibilityChanged) {
            return;
        }
        // Profile is refreshed before the header branch, which both displays it and makes it the
        // target of later avatar and name clicks.
        profile = ProfileSelector.getMessageAuthorProfile(message);
        // Rows that are not the tail of their context get a visible spacer whose height is the
        // same-person message margin.
        if (!renderOption.isTailOfContext()) {
            ViewGroup.LayoutParams viewTailLayoutParams = viewTail.getLayoutParams();
            viewTailLayoutParams.height = ResUtils.getDimen(context, R.dimen.ch_same_person_message_margin);
            viewTail.setLayoutParams(viewTailLayoutParams);
            Views.setVisibility(viewTail, true);
        }
        // The header appears only on the tail row and never for an AI bot. For example, a tail
        // message from a non-AI profile shows avatar, "Name, " and time, while an AI bot or a
        // non-tail row hides the whole layout. A null profile sets null name text.
        if (renderOption.isTailOfContext() && !(profile instanceof Bot && ((Bot) profile).isAi())) {
            if (profileLayout != null) {
                profileLayout.setVisibility(View.VISIBLE);
                textHostName.setVisibility(View.VISIBLE);
                avatarHostMessage.set(profile);
                textHostName.setText(
                        Optional.ofNullable(profile)
                                .map(profile -> profile.getName() + ", ")
                                .orElse(null));
                // Time uses the language from the settings store and the device's 12/24-hour
                // preference.
                profileTimeTextView.setText(TimeUtils.formatTime(
                        createdAt,
                        SettingsStore.get().getLanguage().get(),
                        DateFormat.is24HourFormat(itemView.getContext())));
            }
        } else {
            if (profileLayout != null) {
                profileLayout.setVisibility(View.GONE);
            }
        }

        // ALF Thinking
        if (message != null && message.getAlfThread() != null) {
            // getCompleted is a Boolean that may be null, and only an explicit TRUE counts as
            // finished. A thread with completed null or false therefore shows the streaming view.
            if (Boolean.TRUE.equals(message.getAlfThread().getCompleted())) {
                alfThinkingView.setVisibility(View.VISIBLE);
                alfStreamingView.setVisibility(View.GONE);
                
                // alfThinkingView bind the alf thread info
                Long durationMs = message.getAlfThread().getDuration();
                // Without a duration, setAlfThinking is not called, so the thinking view's text is
                // not updated on this bind.
                if (durationMs != null) {
                    alfThinkingView.setAlfThinking(durationMs);
                }
                // Gives 4dp of space between the thinking view and message blocks below it. A
                // message without blocks gets 0.
                int paddingBottom = message.hasBlocks() ? (int) Utils.dpToPx(4) : 0;
                alfThinkingView.setPadding(0, 0, 0, paddingBottom);
            } else {
                alfThinkingView.setVisibility(View.GONE);
                // While streaming, the host name is hidden even if the header branch above has
                // just made it visible.
                textHostName.setVisibility(View.GONE);
                alfStreamingView.setVisibility(View.VISIBLE);
                alfStreamingView.setAlfThreadInfo(alfThreadInfo);
            }
        } else {
            alfThinkingView.setVisibility(View.GONE);
            alfStreamingView.setVisibility(View.GONE);
        }

        // The reference view is always hidden here. It only reappears if the subclass calls
        // setAlfReference after bind, so that call has to come second.
        alfReferenceView.setVisibility(View.GONE);
    }

    /**
     * A null form both hides the container and clears its content through clearForm. A non-null
     * form shows it with the given input values, errors and state.
     */
    protected void setForm(String version, @Nullable Form form, @Nullable Map<Integer, Object> fieldUserInputValueMap, @Nullable Map<Integer, String> fieldValidateErrorMessageMap, FormState formState, boolean needsToFocus) {
        if (form != null) {
            formContainerView.setVisibility(View.VISIBLE);
            formContainerView.setForm(version, form, fieldUserInputValueMap, fieldValidateErrorMessageMap, formState, needsToFocus);
        } else {
            clearForm();
        }
    }

    /**
     * Only null hides the view. A non-null empty list still makes the view visible and passes the
     * empty list on.
     */
    protected void setAlfReference(@Nullable List<AlfReference> alfReferenceList) {
        if (alfReferenceList == null) {
            alfReferenceView.setVisibility(View.GONE);
            return;
        }
        alfReferenceView.setVisibility(View.VISIBLE);
        alfReferenceView.setAlfReferences(alfReferenceList);
    }

    public void setTranslateGuide(boolean showGuide) {
        Views.setVisibility(textTranslateGuide, showGuide);
    }

    protected void clearForm() {
        formContainerView.setVisibility(View.GONE);
        formContainerView.clear();
    }

    abstract protected void onAvatarClick(ProfileEntity profile);
    abstract protected void onAlfThinkingClick();
    abstract protected void onAlfStreamingClick();
    abstract protected void onAlfReferencesClick();

    /**
     * Inflates the host message row without attaching it to parent, leaving the attachment to the
     * list that owns the row.
     */
    static protected View getItemView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(R.layout.ch_holder_host_message, parent, false);
    }

    /**
     * Clears the avatar and form after the base cleanup so a reused row does not briefly show the
     * previous message's author or form values.
     */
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
}
