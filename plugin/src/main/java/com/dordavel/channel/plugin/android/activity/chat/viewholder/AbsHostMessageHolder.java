/*
 * Binds a chat message from the host side: the author header, the edited marker and the AI thread
 * status, plus a form and a reference list that subclasses supply on demand. bind is final and
 * runs after the base class bind, so subclasses add content through setForm, setAlfReference and
 * setTranslateGuide and receive taps through the four abstract click hooks. The author profile
 * chosen in bind is kept in a field that the avatar and name click handlers read later. The form
 * and reference views start as ViewStubs and are created only the first time content needs them.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.MarketingAction;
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

  private ChLinearLayout profileLayout;
  private ChTextView profileTimeTextView;
  private ChTextView textHostName;
  private AvatarLayout avatarHostMessage;
  /**
   * Null until ensureForm first creates it; clearForm and onRecycled skip it while null.
   */
  @Nullable
  private FormContainerView formContainerView;
  private ChTextView textTranslateGuide;
  private ChTextView editedLabelView;
  private ChAlfThinkingView alfThinkingView;
  private ChAlfStreamingView alfStreamingView;
  @Nullable
  private AlfReferenceView alfReferenceView;

  /**
   * Author of the last bound message; the avatar and name click handlers do nothing while it is
   * null.
   */
  @Nullable
  private ProfileEntity profile = null;

  /**
   * Returns the form view, inflating its ViewStub on first use. An inflated ViewStub leaves the
   * hierarchy, so when the stub is no longer found the view is looked up by its own id instead.
   * The listener is attached only when the field is first filled; returns null if neither id
   * exists in the layout.
   */
  @Nullable
  private FormContainerView ensureForm() {
    if (formContainerView == null) {
      ViewStub formStub = itemView.findViewById(R.id.ch_stubHostMessageForm);
      if (formStub != null) {
        formContainerView = (FormContainerView) formStub.inflate();
      } else {
        formContainerView = itemView.findViewById(R.id.ch_formHostMessage);
      }

      if (formContainerView != null) {
        formContainerView.setListener(this);
      }
    }
    return formContainerView;
  }

  /**
   * Same lazy pattern as ensureForm, for the reference list; its tap is forwarded to
   * onAlfReferencesClick.
   */
  @Nullable
  private AlfReferenceView ensureAlfReference() {
    if (alfReferenceView == null) {
      ViewStub alfReferenceStub = itemView.findViewById(R.id.ch_stubContentAlfReference);
      if (alfReferenceStub != null) {
        alfReferenceView = (AlfReferenceView) alfReferenceStub.inflate();
      } else {
        alfReferenceView = itemView.findViewById(R.id.ch_viewContentAlfReference);
      }

      if (alfReferenceView != null) {
        alfReferenceView.setOnClickListener(v -> onAlfReferencesClick());
      }
    }
    return alfReferenceView;
  }

  AbsHostMessageHolder(View itemView, @Nullable OnBaseMessageActionListener listener) {
    super(itemView, listener);
    this.profileLayout = itemView.findViewById(R.id.ch_layoutMessageProfile);
    this.profileTimeTextView = itemView.findViewById(R.id.ch_textMessageHolderProfileTime);
    this.avatarHostMessage = itemView.findViewById(R.id.ch_avatarMessageHolder);
    // Avatar and name share one behaviour, so a tap on either forwards the profile from the latest
    // bind.
    this.avatarHostMessage.setOnClickListener(v -> {
      if (this.profile != null) {
        onAvatarClick(profile);
      }
    });

    textHostName = itemView.findViewById(R.id.ch_textMessageHolderName);
    textHostName.setOnClickListener(v -> {
      if (this.profile != null) {
        onAvatarClick(profile);
      }
    });

    editedLabelView = itemView.findViewById(R.id.ch_textMessageEditedLabel);
    // Reactions under host messages are drawn without a border.
    viewMessageContentReactions.setBorderVisibility(false);

    textTranslateGuide = itemView.findViewById(R.id.ch_textHostMessageTranslateGuide);

    alfThinkingView = itemView.findViewById(R.id.ch_viewAlfThinking);
    // These views take Kotlin function callbacks, which is why each lambda returns Unit.INSTANCE.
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
   * Sets up the header, AI status and edited marker for one message. The message may be null; the
   * marketing call and the AI and edited branches check it first, and those views are then hidden.
   */
  public final void bind(@Nullable Message message, Long createdAt, MessageRenderOptions messageRenderOptions,
                         boolean checkVisibilityChange, @Nullable AlfThreadInfo alfThreadInfo) {
    super.bind(createdAt, messageRenderOptions, checkVisibilityChange);

    // A visibility-only rebind stops after the base class work and leaves every view below
    // unchanged.
    if (checkVisibilityChange) {
      return;
    }

    if (message != null) {
      MarketingAction.sendChatClickEvent(
          message.getMarketing(),
          message.getChatId(),
          message.getId()
      );
    }

    ProfileEntity profile = ProfileSelector.getMessageAuthorProfile(message);

    // Stored even when null, so a reused holder never forwards the previous message's author on
    // tap.
    this.profile = profile;

    // A message that does not end a run from the same sender gets the tail spacer at the smaller
    // same-person margin; a tail message leaves the spacer as the base bind set it.
    if (!messageRenderOptions.isTailOfContext()) {
      ViewGroup.LayoutParams params = viewTail.getLayoutParams();
      params.height = ResUtils.getDimen(context, R.dimen.ch_same_person_message_margin);
      viewTail.setLayoutParams(params);
      Views.setVisibility(viewTail, true);
    }

    // Evaluated as not-tail OR AI bot: the header shows only on the last message of a run, and
    // never for an AI bot even then.
    if (!messageRenderOptions.isTailOfContext() || profile instanceof Bot && ((Bot) profile).isAi()) {
      // Never display profile image & name for AI bot messages
      if (profileLayout != null) {
        profileLayout.setVisibility(View.GONE);
      }
    } else {
      if (profileLayout != null) {
        profileLayout.setVisibility(View.VISIBLE);
        textHostName.setVisibility(View.VISIBLE);
        avatarHostMessage.set(profile);
        // The name ends with a comma and space because the time sits in a separate view right
        // after it; a bot named Helper at 10:30 reads as Helper, 10:30.
        textHostName.setText(Optional.ofNullable(profile)
                .map(it -> it.getName() +", ")
                .orElse(null)
        );

        // Formatted in the stored language, in 12 or 24 hour style according to the device
        // setting.
        String time = TimeUtils.formatTime(
            createdAt,
            SettingsStore.get().getLanguage().get(),
            DateFormat.is24HourFormat(itemView.getContext())
        );
        profileTimeTextView.setText(time);
      }
    }

    // A completed AI thread shows the thinking summary; an unfinished one shows live streaming and
    // hides the name; a message without a thread hides both views.
    if (message != null && message.getAlfThread() != null) {
      if (Boolean.TRUE.equals(message.getAlfThread().getCompleted())) {
        alfThinkingView.setVisibility(View.VISIBLE);
        alfStreamingView.setVisibility(View.GONE);

        Long thinkingTime = message.getAlfThread().getDuration();
        if (thinkingTime != null) {
          alfThinkingView.setAlfThinking(thinkingTime);
        }

        // A 4 dp gap below the summary only when message blocks follow it.
        int paddingBottom = message.hasBlocks() ? (int) Utils.dpToPx(4) : 0;
        alfThinkingView.setPadding(0, 0, 0, paddingBottom);
      } else {
        alfThinkingView.setVisibility(View.GONE);
        textHostName.setVisibility(View.GONE);

        alfStreamingView.setVisibility(View.VISIBLE);

        // The thread info is passed through as given and may be null.
        alfStreamingView.setAlfThreadInfo(alfThreadInfo);
      }
    } else {
      alfThinkingView.setVisibility(View.GONE);
      alfStreamingView.setVisibility(View.GONE);
    }

    // Hidden on every bind; setAlfReference shows it again when the subclass has references, so a
    // reused holder does not keep the last message's list.
    if (alfReferenceView != null) {
      alfReferenceView.setVisibility(View.GONE);
    }

    if (message != null && message.isEdited()) {
      String edited = ResUtils.getString(itemView.getContext(), "ch.message_stream.message.edited");
      // A visible header had its time set earlier in this same bind, so appending the marker never
      // stacks across binds: 10:30 becomes 10:30 followed by the bracketed marker. Otherwise a
      // standalone label carries it.
      if (profileLayout != null && profileLayout.getVisibility() == View.VISIBLE) {
        CharSequence timeText = profileTimeTextView.getText();
        profileTimeTextView.setText(timeText + " (" +edited+ ")");
        editedLabelView.setVisibility(View.GONE);
      } else {
        editedLabelView.setText("(" +edited+ ")");
        editedLabelView.setVisibility(View.VISIBLE);
      }
    } else {
      editedLabelView.setVisibility(View.GONE);
    }
  }

  /**
   * A null form hides and clears any existing form without inflating one; a non-null form inflates
   * the view on first use and passes all state through unchanged.
   */
  protected void setForm(
      String messageId,
      @Nullable Form form,
      @Nullable Map<Integer, Object> cachedValues,
      @Nullable Map<Integer, String> errors,
      FormState state,
      boolean shouldFocus
  ) {
    if (form != null) {
      FormContainerView formContainer = ensureForm();
      if (formContainer != null) {
        formContainer.setVisibility(View.VISIBLE);
        formContainer.setForm(messageId, form, cachedValues, errors, state, shouldFocus);
      }
    } else {
      clearForm();
    }
  }

  /**
   * Only a null list hides the view; an empty list still inflates and shows it. The hide branch
   * never inflates a view that was not created yet.
   */
  protected void setAlfReference(@Nullable List<AlfReference> alfReferences) {
    if (alfReferences != null) {
      AlfReferenceView alfReferenceView = ensureAlfReference();
      if (alfReferenceView != null) {
        alfReferenceView.setVisibility(View.VISIBLE);
        alfReferenceView.setAlfReferences(alfReferences);
      }
    } else if (this.alfReferenceView != null) {
      alfReferenceView.setVisibility(View.GONE);
    }
  }

  /**
   * Shows or hides the hint line under a translated message.
   */
  public void setTranslateGuide(boolean visible) {
    Views.setVisibility(textTranslateGuide, visible);
  }

  /**
   * Does nothing until the form has been inflated once.
   */
  protected void clearForm() {
    if (this.formContainerView != null) {
      formContainerView.setVisibility(View.GONE);
      formContainerView.clear();
    }
  }

  protected abstract void onAvatarClick(ProfileEntity profile);

  protected abstract void onAlfThinkingClick();

  protected abstract void onAlfStreamingClick();

  protected abstract void onAlfReferencesClick();

  /**
   * Uses the parent for layout parameters but does not attach, because the RecyclerView attaches
   * holder views itself.
   */
  protected static View getItemView(ViewGroup parent) {
    return LayoutInflater.from(parent.getContext())
        .inflate(R.layout.ch_holder_host_message, parent, false);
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
