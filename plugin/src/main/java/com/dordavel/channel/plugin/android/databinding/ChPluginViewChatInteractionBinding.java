/*
 * Binds the chat interaction layout and exposes its input container plus four input views, each of
 * its own view class, as typed fields. The inflate overloads build the tree from
 * R.layout.ch_plugin_view_chat_interaction and pass it to bind, which finds the five children by
 * id in a fixed order. Only a complete set produces an instance. The first absent id is reported
 * through a NullPointerException carrying its resource name.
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

import io.channel.plugin.android.feature.chat.view.footer.ChatCommandInputView;
import io.channel.plugin.android.feature.chat.view.footer.ChatInputBlockView;
import io.channel.plugin.android.feature.chat.view.footer.ChatInputRetryView;
import io.channel.plugin.android.feature.chat.view.footer.ChatTextInputView;
import io.channel.plugin.android.view.base.ChLinearLayout;

public final class ChPluginViewChatInteractionBinding implements ViewBinding {
  @NonNull
  private final ChLinearLayout rootView;

  @NonNull
  public final ChLinearLayout chLayoutChatInteractionInput;

  @NonNull
  public final ChatCommandInputView chViewChatInteractionCommandInput;

  @NonNull
  public final ChatInputBlockView chViewChatInteractionInputBlock;

  @NonNull
  public final ChatInputRetryView chViewChatInteractionInputRetry;

  @NonNull
  public final ChatTextInputView chViewChatInteractionTextInput;

  private ChPluginViewChatInteractionBinding(@NonNull ChLinearLayout rootView,
      @NonNull ChLinearLayout chLayoutChatInteractionInput,
      @NonNull ChatCommandInputView chViewChatInteractionCommandInput,
      @NonNull ChatInputBlockView chViewChatInteractionInputBlock,
      @NonNull ChatInputRetryView chViewChatInteractionInputRetry,
      @NonNull ChatTextInputView chViewChatInteractionTextInput) {
    this.rootView = rootView;
    this.chLayoutChatInteractionInput = chLayoutChatInteractionInput;
    this.chViewChatInteractionCommandInput = chViewChatInteractionCommandInput;
    this.chViewChatInteractionInputBlock = chViewChatInteractionInputBlock;
    this.chViewChatInteractionInputRetry = chViewChatInteractionInputRetry;
    this.chViewChatInteractionTextInput = chViewChatInteractionTextInput;
  }

  @Override
  @NonNull
  public ChLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginViewChatInteractionBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChPluginViewChatInteractionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; attaching is done below by addView, so a true
    // attachToParent with a null parent throws a NullPointerException there. Either way, bind runs
    // on the same root.
    View root = inflater.inflate(R.layout.ch_plugin_view_chat_interaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginViewChatInteractionBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing child view; id then names that view.
    int id;
    missingId: {
      // The lookup searches only below rootView, so the root cannot satisfy it even though this
      // child shares the root's ChLinearLayout type. If this id is absent, the four custom-view
      // lookups are skipped and the message names ch_layoutChatInteractionInput.
      id = R.id.ch_layoutChatInteractionInput;
      ChLinearLayout chLayoutChatInteractionInput = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutChatInteractionInput == null) {
        break missingId;
      }

      id = R.id.ch_viewChatInteractionCommandInput;
      ChatCommandInputView chViewChatInteractionCommandInput = ViewBindings.findChildViewById(rootView, id);
      if (chViewChatInteractionCommandInput == null) {
        break missingId;
      }

      id = R.id.ch_viewChatInteractionInputBlock;
      ChatInputBlockView chViewChatInteractionInputBlock = ViewBindings.findChildViewById(rootView, id);
      if (chViewChatInteractionInputBlock == null) {
        break missingId;
      }

      id = R.id.ch_viewChatInteractionInputRetry;
      ChatInputRetryView chViewChatInteractionInputRetry = ViewBindings.findChildViewById(rootView, id);
      if (chViewChatInteractionInputRetry == null) {
        break missingId;
      }

      id = R.id.ch_viewChatInteractionTextInput;
      ChatTextInputView chViewChatInteractionTextInput = ViewBindings.findChildViewById(rootView, id);
      if (chViewChatInteractionTextInput == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point; the cast throws ClassCastException when the root
      // is not a ChLinearLayout.
      return new ChPluginViewChatInteractionBinding((ChLinearLayout) rootView,
          chLayoutChatInteractionInput, chViewChatInteractionCommandInput,
          chViewChatInteractionInputBlock, chViewChatInteractionInputRetry,
          chViewChatInteractionTextInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
