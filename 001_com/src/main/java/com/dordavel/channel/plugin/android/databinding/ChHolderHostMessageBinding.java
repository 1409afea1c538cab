/*
 * Binds the views of the ch_holder_host_message layout into one object of typed, final references,
 * so callers reach them without repeated lookups. Callers either inflate the layout, which then
 * calls bind on the new root, or call bind directly on a root they already hold. bind resolves
 * each required child by ID in a fixed order. It stops at the first one it cannot find and throws
 * with that ID's resource name; otherwise it hands every reference to the private constructor. The
 * root must be a ChConstraintLayout, and it is exposed both through getRoot and as
 * chLayoutHolderHostMessage.
 */
package com.dordavel.channel.plugin.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.HostMessageTextView;
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.ReactionsView;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.feature.chat.view.AlfReferenceView;
import io.channel.plugin.android.view.alf.ChAlfStreamingView;
import io.channel.plugin.android.view.alf.ChAlfThinkingView;
import io.channel.plugin.android.view.base.ChConstraintLayout;
import io.channel.plugin.android.view.base.ChLinearLayout;
import io.channel.plugin.android.view.base.ChView;
import io.channel.plugin.android.view.form.FormContainerView;

/**
 * Instances cannot change once built: every field is final and set once in the private
 * constructor, so a binding only describes the view tree it was bound to, and a different tree
 * needs a new instance.
 */
public final class ChHolderHostMessageBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept private and returned by getRoot; it is typed as
   * ChConstraintLayout so callers need no cast.
   */
  @NonNull
  private final ChConstraintLayout rootView;

  @NonNull
  public final AvatarLayout chAvatarMessageHolder;

  @NonNull
  public final ChView chDummyMessageHolderContainer;

  @NonNull
  public final FormContainerView chFormHostMessage;

  /**
   * Same object as rootView: bind assigns the cast root here instead of searching for it, so
   * changes made through this field and through getRoot affect one view.
   */
  @NonNull
  public final ChConstraintLayout chLayoutHolderHostMessage;

  @NonNull
  public final ChLinearLayout chLayoutMessageHolderContents;

  @NonNull
  public final ChLinearLayout chLayoutMessageProfile;

  @NonNull
  public final ChTextView chTextHostMessageTranslateGuide;

  @NonNull
  public final ChTextView chTextMessageEditedLabel;

  @NonNull
  public final ChTextView chTextMessageHolderDate;

  @NonNull
  public final ChTextView chTextMessageHolderName;

  @NonNull
  public final ChTextView chTextMessageHolderProfileTime;

  @NonNull
  public final ChAlfStreamingView chViewAlfStreaming;

  @NonNull
  public final ChAlfThinkingView chViewAlfThinking;

  @NonNull
  public final AlfReferenceView chViewContentAlfReference;

  @NonNull
  public final ReactionsView chViewMessageContentReactions;

  @NonNull
  public final ChView chViewMessageHolderHeaderPadding;

  @NonNull
  public final ChView chViewMessageHolderTailPadding;

  @NonNull
  public final HostMessageTextView chViewMessageHolderText;

  private ChHolderHostMessageBinding(@NonNull ChConstraintLayout rootView,
      @NonNull AvatarLayout chAvatarMessageHolder,
      @NonNull ChView chDummyMessageHolderContainer,
      @NonNull FormContainerView chFormHostMessage,
      @NonNull ChConstraintLayout chLayoutHolderHostMessage,
      @NonNull ChLinearLayout chLayoutMessageHolderContents,
      @NonNull ChLinearLayout chLayoutMessageProfile,
      @NonNull ChTextView chTextHostMessageTranslateGuide, @NonNull ChTextView chTextMessageEditedLabel,
      @NonNull ChTextView chTextMessageHolderDate, @NonNull ChTextView chTextMessageHolderName,
      @NonNull ChTextView chTextMessageHolderProfileTime,
      @NonNull ChAlfStreamingView chViewAlfStreaming, @NonNull ChAlfThinkingView chViewAlfThinking,
      @NonNull AlfReferenceView chViewContentAlfReference,
      @NonNull ReactionsView chViewMessageContentReactions,
      @NonNull ChView chViewMessageHolderHeaderPadding,
      @NonNull ChView chViewMessageHolderTailPadding,
      @NonNull HostMessageTextView chViewMessageHolderText) {
    this.rootView = rootView;
    this.chAvatarMessageHolder = chAvatarMessageHolder;
    this.chDummyMessageHolderContainer = chDummyMessageHolderContainer;
    this.chFormHostMessage = chFormHostMessage;
    this.chLayoutHolderHostMessage = chLayoutHolderHostMessage;
    this.chLayoutMessageHolderContents = chLayoutMessageHolderContents;
    this.chLayoutMessageProfile = chLayoutMessageProfile;
    this.chTextHostMessageTranslateGuide = chTextHostMessageTranslateGuide;
    this.chTextMessageEditedLabel = chTextMessageEditedLabel;
    this.chTextMessageHolderDate = chTextMessageHolderDate;
    this.chTextMessageHolderName = chTextMessageHolderName;
    this.chTextMessageHolderProfileTime = chTextMessageHolderProfileTime;
    this.chViewAlfStreaming = chViewAlfStreaming;
    this.chViewAlfThinking = chViewAlfThinking;
    this.chViewContentAlfReference = chViewContentAlfReference;
    this.chViewMessageContentReactions = chViewMessageContentReactions;
    this.chViewMessageHolderHeaderPadding = chViewMessageHolderHeaderPadding;
    this.chViewMessageHolderTailPadding = chViewMessageHolderTailPadding;
    this.chViewMessageHolderText = chViewMessageHolderText;
  }

  /**
   * Returns the concrete ChConstraintLayout; Java's covariant return types allow narrowing the
   * ViewBinding return type here.
   */
  @Override
  @NonNull
  public ChConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so no container supplies layout params and nothing is attached.
   */
  @NonNull
  public static ChHolderHostMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent goes to the inflater only so the root gets layout params from it. Passing false keeps
   * the return value as the inflated root rather than parent, which is what bind needs. The view
   * is added by hand afterward only when attachToParent is true, so that case needs a non-null
   * parent or parent.addView throws NullPointerException.
   */
  @NonNull
  public static ChHolderHostMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ch_holder_host_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so if a lookup fails the root is already inside parent
    // when the exception is thrown.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a ChConstraintLayout whose descendants include every ID below.
   * Any other root type throws ClassCastException at the casts, and an absent descendant ends in
   * the NullPointerException at the bottom.
   */
  @NonNull
  public static ChHolderHostMessageBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block and is reported below.
    int id;
    // id is reassigned before each lookup, so at a break it holds exactly the ID that was just not
    // found. ViewBindings.findChildViewById searches the children of rootView and their
    // descendants.
    missingId: {
      id = R.id.ch_avatarMessageHolder;
      AvatarLayout chAvatarMessageHolder = ViewBindings.findChildViewById(rootView, id);
      if (chAvatarMessageHolder == null) {
        break missingId;
      }

      id = R.id.ch_dummyMessageHolderContainer;
      ChView chDummyMessageHolderContainer = ViewBindings.findChildViewById(rootView, id);
      if (chDummyMessageHolderContainer == null) {
        break missingId;
      }

      id = R.id.ch_formHostMessage;
      FormContainerView chFormHostMessage = ViewBindings.findChildViewById(rootView, id);
      if (chFormHostMessage == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so id is left unchanged here, and a wrong root
      // type throws ClassCastException instead of the missing-view error.
      ChConstraintLayout chLayoutHolderHostMessage = (ChConstraintLayout) rootView;

      id = R.id.ch_layoutMessageHolderContents;
      ChLinearLayout chLayoutMessageHolderContents = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutMessageHolderContents == null) {
        break missingId;
      }

      id = R.id.ch_layoutMessageProfile;
      ChLinearLayout chLayoutMessageProfile = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutMessageProfile == null) {
        break missingId;
      }

      id = R.id.ch_textHostMessageTranslateGuide;
      ChTextView chTextHostMessageTranslateGuide = ViewBindings.findChildViewById(rootView, id);
      if (chTextHostMessageTranslateGuide == null) {
        break missingId;
      }

      id = R.id.ch_textMessageEditedLabel;
      ChTextView chTextMessageEditedLabel = ViewBindings.findChildViewById(rootView, id);
      if (chTextMessageEditedLabel == null) {
        break missingId;
      }

      id = R.id.ch_textMessageHolderDate;
      ChTextView chTextMessageHolderDate = ViewBindings.findChildViewById(rootView, id);
      if (chTextMessageHolderDate == null) {
        break missingId;
      }

      id = R.id.ch_textMessageHolderName;
      ChTextView chTextMessageHolderName = ViewBindings.findChildViewById(rootView, id);
      if (chTextMessageHolderName == null) {
        break missingId;
      }

      id = R.id.ch_textMessageHolderProfileTime;
      ChTextView chTextMessageHolderProfileTime = ViewBindings.findChildViewById(rootView, id);
      if (chTextMessageHolderProfileTime == null) {
        break missingId;
      }

      id = R.id.ch_viewAlfStreaming;
      ChAlfStreamingView chViewAlfStreaming = ViewBindings.findChildViewById(rootView, id);
      if (chViewAlfStreaming == null) {
        break missingId;
      }

      id = R.id.ch_viewAlfThinking;
      ChAlfThinkingView chViewAlfThinking = ViewBindings.findChildViewById(rootView, id);
      if (chViewAlfThinking == null) {
        break missingId;
      }

      id = R.id.ch_viewContentAlfReference;
      AlfReferenceView chViewContentAlfReference = ViewBindings.findChildViewById(rootView, id);
      if (chViewContentAlfReference == null) {
        break missingId;
      }

      id = R.id.ch_viewMessageContentReactions;
      ReactionsView chViewMessageContentReactions = ViewBindings.findChildViewById(rootView, id);
      if (chViewMessageContentReactions == null) {
        break missingId;
      }

      id = R.id.ch_viewMessageHolderHeaderPadding;
      ChView chViewMessageHolderHeaderPadding = ViewBindings.findChildViewById(rootView, id);
      if (chViewMessageHolderHeaderPadding == null) {
        break missingId;
      }

      id = R.id.ch_viewMessageHolderTailPadding;
      ChView chViewMessageHolderTailPadding = ViewBindings.findChildViewById(rootView, id);
      if (chViewMessageHolderTailPadding == null) {
        break missingId;
      }

      id = R.id.ch_viewMessageHolderText;
      HostMessageTextView chViewMessageHolderText = ViewBindings.findChildViewById(rootView, id);
      if (chViewMessageHolderText == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; rootView is cast again for the root
      // field, which gives the same object as chLayoutHolderHostMessage.
      return new ChHolderHostMessageBinding((ChConstraintLayout) rootView, chAvatarMessageHolder,
          chDummyMessageHolderContainer, chFormHostMessage, chLayoutHolderHostMessage,
          chLayoutMessageHolderContents, chLayoutMessageProfile, chTextHostMessageTranslateGuide,
          chTextMessageEditedLabel, chTextMessageHolderDate, chTextMessageHolderName,
          chTextMessageHolderProfileTime, chViewAlfStreaming, chViewAlfThinking,
          chViewContentAlfReference, chViewMessageContentReactions, chViewMessageHolderHeaderPadding,
          chViewMessageHolderTailPadding, chViewMessageHolderText);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // names the view instead of showing a bare integer; for example, an absent date label is
    // reported by its ch_textMessageHolderDate entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Any absent required view surfaces here at bind time, not later when a field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
