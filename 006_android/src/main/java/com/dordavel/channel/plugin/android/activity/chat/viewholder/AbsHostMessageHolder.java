/*
 * Renders one incoming chat message row and its optional Alf, form and reference sections. The
 * constructor looks up the fixed child views once and routes taps on the avatar, the name and the
 * Alf views to abstract hooks that subclasses implement. bind() runs the base binding, then,
 * unless only the time visibility changed, sets the author profile, the tail spacer, the profile
 * header, the Alf thinking or streaming state and the edited label. The form and reference views
 * are inflated lazily from ViewStubs on the first setForm or setAlfReference call with data, then
 * cached in fields. onRecycled clears the avatar and any inflated form so a reused row shows no
 * stale content.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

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

/**
 * As an abstract holder it leaves the form action callbacks and the four click hooks to
 * subclasses; ensureForm registers this holder as the form's listener.
 */
public abstract class AbsHostMessageHolder extends BaseMessageHolder<HostMessageTextView> implements OnFormContentActionListener {
    private ChLinearLayout profileLayout;
    private ChTextView profileTimeTextView;
    private AvatarLayout avatarHostMessage;
    private ChTextView textHostName;
    private ChTextView textTranslateGuide;
    private ChTextView editedLabelView;
    /**
     * Author of the last fully bound message. The avatar and name click handlers read it, so a tap
     * before any bind, or on a message without an author, does nothing.
     */
    @Nullable
    private ProfileEntity profile = null;
    // AI Alf thinking view
    private ChAlfThinkingView alfThinkingView;
    // Alf Streaming view for streamingMessage
    private ChAlfStreamingView alfStreamingView;
    /**
     * Stays null until ensureForm first resolves the form view; clearForm and onRecycled skip it
     * while null.
     */
    @Nullable
    private FormContainerView formContainerView;
    @Nullable
    private AlfReferenceView alfReferenceView;

    /**
     * Both Alf click callbacks return Unit.INSTANCE because the setup methods take Kotlin function
     * types returning Unit.
     */
    AbsHostMessageHolder(View itemView,
                           @Nullable OnBaseMessageActionListener listener) {
        super(itemView, listener);
        profileLayout = itemView.findViewById(R.id.ch_layoutMessageProfile);
        profileTimeTextView = itemView.findViewById(R.id.ch_textMessageHolderProfileTime);
        avatarHostMessage = itemView.findViewById(R.id.ch_avatarMessageHolder);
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
        // viewMessageContentReactions comes from the base holder, which the super call above has
        // already initialized.
        viewMessageContentReactions.setBorderVisibility(false);
        textTranslateGuide = itemView.findViewById(R.id.ch_textHostMessageTranslateGuide);
        alfThinkingView = itemView.findViewById(R.id.ch_viewAlfThinking);
        alfThinkingView.setupClickListener(() -> {
            onAlfThinkingClick();
            return Unit.INSTANCE;
        });
        alfStreamingView = itemView.findViewById(R.id.ch_viewAlfStreaming);
        alfStreamingView.setupClickListener(() -> {
            onAlfStreamingClick();
            return Unit.INSTANCE;
        });
    }

    /**
     * The first call inflates the stub. A ViewStub removes itself from the hierarchy once
     * inflated, so when it cannot be found the form is looked up directly by its own id. The
     * result, possibly null, is cached so later calls skip both lookups.
     */
    @Nullable
    private FormContainerView ensureForm() {
        if (formContainerView == null) {
            ViewStub stubForm = itemView.findViewById(R.id.ch_stubHostMessageForm);
            if (stubForm != null) {
                formContainerView = (FormContainerView) stubForm.inflate();
            } else {
                formContainerView = itemView.findViewById(R.id.ch_formHostMessage);
            }

            if (formContainerView != null) {
                // The listener is attached once, when the view is first resolved, not on every
                // bind.
                formContainerView.setListener(this);
            }
        }

        return formContainerView;
    }

    /**
     * Same lazy pattern as ensureForm, for the Alf reference list; a tap on the whole view goes to
     * onAlfReferencesClick.
     */
    @Nullable
    private AlfReferenceView ensureAlfReference() {
        if (alfReferenceView == null) {
            ViewStub stub = itemView.findViewById(R.id.ch_stubContentAlfReference);
            if (stub != null) {
                alfReferenceView = (AlfReferenceView) stub.inflate();
            } else {
                alfReferenceView = itemView.findViewById(R.id.ch_viewContentAlfReference);
            }

            if (alfReferenceView != null) {
                alfReferenceView.setOnClickListener(v -> onAlfReferencesClick());
            }
        }

        return alfReferenceView;
    }

    public final void bind(
            @Nullable Message message,
            Long createdAt,
            MessageRenderOptions messageRenderOptions,
            boolean isTimeVisibilityChange,
            @Nullable AlfThreadInfo alfThreadInfo
    ) {
        super.bind(createdAt, messageRenderOptions, isTimeVisibilityChange);

        // When only the time visibility changes, the profile, Alf and edited-label state keep what
        // the previous full bind set.
        if (isTimeVisibilityChange) {
            return;
        }

        ProfileEntity profile = ProfileSelector.getMessageAuthorProfile(message);
        // Stored even when null, so the click handlers never act on the author of a row this
        // holder showed before.
        this.profile = profile;

        // A row that is not the tail of its context gets a spacer of the same-person margin
        // height.
        if (!messageRenderOptions.isTailOfContext()) {
            ViewGroup.LayoutParams layoutParams = viewTail.getLayoutParams();
            layoutParams.height = ResUtils.getDimen(context, R.dimen.ch_same_person_message_margin);
            viewTail.setLayoutParams(layoutParams);
            Views.setVisibility(viewTail, true);
        }

        // Profile: Hide if same author as previous (tail=false), hide for AI, show otherwise
        if (!messageRenderOptions.isTailOfContext() || (profile instanceof Bot && ((Bot) profile).isAi())) {
            if (profileLayout != null) {
                profileLayout.setVisibility(View.GONE);
            }
        } else {
            // Show profile with avatar, name, time
            if (profileLayout != null) {
                // The name is made visible again here because a streaming bind hides it below.
                profileLayout.setVisibility(View.VISIBLE);
                textHostName.setVisibility(View.VISIBLE);
                avatarHostMessage.set(profile);
                // A profile named "Alice" yields "Alice, " so the header reads as name then time;
                // a null profile yields null text.
                textHostName.setText(
                        Optional.ofNullable(profile)
                                .map(p -> p.getName() + ", ")
                                .orElse(null)
                );
                // The time follows the stored language setting and the device's 24-hour
                // preference.
                profileTimeTextView.setText(
                        TimeUtils.formatTime(
                                createdAt,
                                SettingsStore.get().getLanguage().get(),
                                DateFormat.is24HourFormat(itemView.getContext())
                        )
                );
            }
        }

        // Alf Thinking/Streaming Layout Logic
        boolean shouldShowAlfThinking =
                message != null &&
                        message.getAlfThread() != null;


        if (shouldShowAlfThinking) {
            // A null completed flag counts as not completed, so the message is shown in the
            // streaming state.
            if (Boolean.TRUE.equals(message.getAlfThread().getCompleted())) {
                alfThinkingView.setVisibility(View.VISIBLE);
                alfStreamingView.setVisibility(View.GONE);

                Long duration = message.getAlfThread().getDuration();
                if (duration != null) {
                    alfThinkingView.setAlfThinking(duration);
                }
                // With blocks present the thinking summary gets 4dp of bottom padding converted to
                // pixels; without blocks it gets none.
                int bottomPadding = message.hasBlocks() ? (int) Utils.dpToPx(4) : 0;
                alfThinkingView.setPadding(0, 0, 0, bottomPadding);
            } else {
                alfThinkingView.setVisibility(View.GONE);
                // The name is hidden while streaming even if the profile header was just shown.
                textHostName.setVisibility(View.GONE);
                alfStreamingView.setVisibility(View.VISIBLE);
                alfStreamingView.setAlfThreadInfo(alfThreadInfo);
            }
        } else {
            alfThinkingView.setVisibility(View.GONE);
            alfStreamingView.setVisibility(View.GONE);
        }

        // Hide Alf reference view by default
        if (alfReferenceView != null) {
            // Every full bind hides an already inflated reference view; only setAlfReference shows
            // it again.
            alfReferenceView.setVisibility(View.GONE);
        }

        // Show edited label if message is edited
        if (message != null && message.isEdited()) {
            String editedText = ResUtils.getString(
                    itemView.getContext(),
                    "ch.message_stream.message.edited"
            );
            // The time text set earlier in this bind is reused, so with time T and edited string E
            // the header becomes "T (E)" and the separate label is hidden.
            if (profileLayout != null && profileLayout.getVisibility() == View.VISIBLE) {
                CharSequence existingTimeText = profileTimeTextView.getText();
                profileTimeTextView.setText(existingTimeText + " (" + editedText + ")");
                editedLabelView.setVisibility(View.GONE);
            } else {
                // Without a visible header, the same marker goes in the standalone label instead.
                editedLabelView.setText("(" + editedText + ")");
                editedLabelView.setVisibility(View.VISIBLE);
            }
        } else {
            editedLabelView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-null form inflates the container on demand and shows it; a null form routes to
     * clearForm, which never inflates anything.
     */
    protected void setForm(
            String messageId,
            @Nullable Form form,
            @Nullable Map<Integer, Object> values,
            @Nullable Map<Integer, String> errors,
            FormState formState,
            boolean shouldFocus
    ) {
        if (form != null) {
            FormContainerView container = ensureForm();
            if (container != null) {
                container.setVisibility(View.VISIBLE);
                container.setForm(messageId, form, values, errors, formState, shouldFocus);
            }
        } else {
            clearForm();
        }
    }

    /**
     * A null list hides the view without inflating the stub; an empty non-null list still shows
     * the view.
     */
    protected void setAlfReference(@Nullable List<AlfReference> alfReferences) {
        if (alfReferences != null) {
            AlfReferenceView view = ensureAlfReference();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                view.setAlfReferences(alfReferences);
            }
        } else if (alfReferenceView != null) {
            alfReferenceView.setVisibility(View.GONE);
        }
    }

    /**
     * Views.setVisibility maps the flag to the guide's visibility, as it does for the tail spacer
     * above.
     */
    public void setTranslateGuide(boolean showGuide) {
        Views.setVisibility(textTranslateGuide, showGuide);
    }

    /**
     * Does nothing if the form was never inflated; otherwise it is hidden and its contents
     * cleared.
     */
    protected void clearForm() {
        if (formContainerView != null) {
            formContainerView.setVisibility(View.GONE);
            formContainerView.clear();
        }
    }

    /**
     * Called when the avatar or name is clicked while a profile is bound.
     * @param profile 상대방의 프로필 정보
     */
    protected abstract void onAvatarClick(ProfileEntity profile);

    protected abstract void onAlfThinkingClick();

    protected abstract void onAlfStreamingClick();

    protected abstract void onAlfReferencesClick();

    /**
     * attachToRoot is false because the RecyclerView attaches the row itself; parent only supplies
     * layout params.
     */
    protected static View getItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.ch_holder_host_message, parent, false);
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
}
