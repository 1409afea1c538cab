/*
 * Binds ch_plugin_chat_text_input, keeping typed references to its root and eight child views.
 * Both inflate overloads funnel into bind, which resolves the children one by one inside a
 * labelled block and records each ID before its lookup. On the first absent view it leaves the
 * block and throws a NullPointerException carrying that view's resource name. Only when all eight
 * are found is the root cast to ChLinearLayout and the binding built, so a caller gets every
 * reference or none.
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
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.libs.blurview.ChBlurView;
import io.channel.plugin.android.view.base.ChImageView;
import io.channel.plugin.android.view.base.ChLinearLayout;
import io.channel.plugin.android.view.button.ChIconButton;
import io.channel.plugin.android.view.edittext.ChEditText;

/**
 * View references for ch_plugin_chat_text_input: the chat footer's field, its buttons and the AI
 * information line above it.
 */
public final class ChPluginChatTextInputBinding implements ViewBinding {

  /**
   * Private and reached through getRoot, which returns it already typed as ChLinearLayout.
   */
  @NonNull
  private final ChLinearLayout rootView;

  @NonNull
  public final ChImageView chButtonChatInputAttach;

  @NonNull
  public final ChImageView chButtonChatInputCommand;

  @NonNull
  public final ChIconButton chButtonChatInputFrontAlfStop;

  @NonNull
  public final ChIconButton chButtonChatInputSend;

  @NonNull
  public final ChEditText chEditChatInput;

  /**
   * Typed as ChBlurView rather than a plain layout, even though its ID names it a layout
   * background.
   */
  @NonNull
  public final ChBlurView chLayoutChatInputBackground;

  @NonNull
  public final ChLinearLayout chLayoutChatInputContent;

  @NonNull
  public final ChTextView chTextChatAiInformation;

  private ChPluginChatTextInputBinding(@NonNull ChLinearLayout rootView,
      @NonNull ChImageView chButtonChatInputAttach, @NonNull ChImageView chButtonChatInputCommand,
      @NonNull ChIconButton chButtonChatInputFrontAlfStop, @NonNull ChIconButton chButtonChatInputSend,
      @NonNull ChEditText chEditChatInput, @NonNull ChBlurView chLayoutChatInputBackground,
      @NonNull ChLinearLayout chLayoutChatInputContent, @NonNull ChTextView chTextChatAiInformation) {
    this.rootView = rootView;
    this.chButtonChatInputAttach = chButtonChatInputAttach;
    this.chButtonChatInputCommand = chButtonChatInputCommand;
    this.chButtonChatInputFrontAlfStop = chButtonChatInputFrontAlfStop;
    this.chButtonChatInputSend = chButtonChatInputSend;
    this.chEditChatInput = chEditChatInput;
    this.chLayoutChatInputBackground = chLayoutChatInputBackground;
    this.chLayoutChatInputContent = chLayoutChatInputContent;
    this.chTextChatAiInformation = chTextChatAiInformation;
  }

  @Override
  @NonNull
  public ChLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginChatTextInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached root with no parent layout params, leaving the caller to add it to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChPluginChatTextInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the new root instead of parent; a requested attach
    // is then done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.ch_plugin_chat_text_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginChatTextInputBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it identifies the missing view.
    int id;
    missingId: {
      id = R.id.ch_buttonChatInputAttach;
      // findChildViewById returns a generic type, so a view of another class under this ID throws
      // ClassCastException at this assignment rather than a missing-view error.
      ChImageView chButtonChatInputAttach = ViewBindings.findChildViewById(rootView, id);
      if (chButtonChatInputAttach == null) {
        break missingId;
      }

      id = R.id.ch_buttonChatInputCommand;
      ChImageView chButtonChatInputCommand = ViewBindings.findChildViewById(rootView, id);
      if (chButtonChatInputCommand == null) {
        break missingId;
      }

      id = R.id.ch_buttonChatInputFrontAlfStop;
      ChIconButton chButtonChatInputFrontAlfStop = ViewBindings.findChildViewById(rootView, id);
      if (chButtonChatInputFrontAlfStop == null) {
        break missingId;
      }

      id = R.id.ch_buttonChatInputSend;
      ChIconButton chButtonChatInputSend = ViewBindings.findChildViewById(rootView, id);
      if (chButtonChatInputSend == null) {
        break missingId;
      }

      id = R.id.ch_editChatInput;
      ChEditText chEditChatInput = ViewBindings.findChildViewById(rootView, id);
      if (chEditChatInput == null) {
        break missingId;
      }

      id = R.id.ch_layoutChatInputBackground;
      ChBlurView chLayoutChatInputBackground = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutChatInputBackground == null) {
        break missingId;
      }

      id = R.id.ch_layoutChatInputContent;
      ChLinearLayout chLayoutChatInputContent = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutChatInputContent == null) {
        break missingId;
      }

      // Last lookup: if only the AI information text is absent, the error names
      // ch_textChatAiInformation after the seven earlier views were found.
      id = R.id.ch_textChatAiInformation;
      ChTextView chTextChatAiInformation = ViewBindings.findChildViewById(rootView, id);
      if (chTextChatAiInformation == null) {
        break missingId;
      }

      // Reached only with all eight children non-null; the root cast here throws
      // ClassCastException if the root is not a ChLinearLayout.
      return new ChPluginChatTextInputBinding((ChLinearLayout) rootView, chButtonChatInputAttach,
          chButtonChatInputCommand, chButtonChatInputFrontAlfStop, chButtonChatInputSend,
          chEditChatInput, chLayoutChatInputBackground, chLayoutChatInputContent,
          chTextChatAiInformation);
    }
    // getResourceName expands the ID to package:type/entry for the message, and throws
    // Resources.NotFoundException for an unknown ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
