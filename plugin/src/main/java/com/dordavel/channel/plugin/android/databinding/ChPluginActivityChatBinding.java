/*
 * Holds typed references to the views of the chat screen layout, each located once by id. inflate
 * builds the tree from ch_plugin_activity_chat and passes its root to bind. bind checks each
 * required child in a fixed order and either builds the binding or throws, naming the first id it
 * could not find. The root view is also exposed as chChatRoot, so the layout root must be a
 * ChFrameLayout.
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
import com.dordavel.channel.plugin.android.activity.chat.view.chat.NewMessageAlertView;
import com.dordavel.channel.plugin.android.view.scrollview.RecyclerBottomPlaceholderLayout;
import com.dordavel.channel.plugin.android.view.textview.ChTextView;

import io.channel.plugin.android.feature.chat.view.ChatDateIndicatorView;
import io.channel.plugin.android.feature.chat.view.footer.ChatInteractionView;
import io.channel.plugin.android.view.ChLoadingBox;
import io.channel.plugin.android.view.base.ChCardView;
import io.channel.plugin.android.view.base.ChFrameLayout;
import io.channel.plugin.android.view.recyclerview.ChRecyclerView;

/**
 * Every field is final and non-null once constructed, because bind refuses to build an instance
 * when any required view is absent.
 */
public final class ChPluginActivityChatBinding implements ViewBinding {

  @NonNull
  private final ChFrameLayout rootView;

  @NonNull
  public final RecyclerBottomPlaceholderLayout chBottomLayoutChat;

  /**
   * This is the same object as rootView: bind assigns the root itself here instead of looking up a
   * child.
   */
  @NonNull
  public final ChFrameLayout chChatRoot;

  @NonNull
  public final ChCardView chLayoutChatOverlay;

  @NonNull
  public final ChLoadingBox chLoaderChat;

  @NonNull
  public final ChRecyclerView chRecyclerViewChat;

  @NonNull
  public final ChTextView chTextChatOverlayTitle;

  @NonNull
  public final ChatDateIndicatorView chViewChatDateIndicator;

  @NonNull
  public final ChatInteractionView chViewChatInteraction;

  /**
   * This is a second list, separate from chRecyclerViewChat; the two are told apart only by their
   * ids.
   */
  @NonNull
  public final ChRecyclerView chViewChatOverlay;

  @NonNull
  public final NewMessageAlertView chViewNewMessageAlert;

  private ChPluginActivityChatBinding(@NonNull ChFrameLayout rootView,
      @NonNull RecyclerBottomPlaceholderLayout chBottomLayoutChat,
      @NonNull ChFrameLayout chChatRoot, @NonNull ChCardView chLayoutChatOverlay,
      @NonNull ChLoadingBox chLoaderChat, @NonNull ChRecyclerView chRecyclerViewChat,
      @NonNull ChTextView chTextChatOverlayTitle,
      @NonNull ChatDateIndicatorView chViewChatDateIndicator,
      @NonNull ChatInteractionView chViewChatInteraction, @NonNull ChRecyclerView chViewChatOverlay,
      @NonNull NewMessageAlertView chViewNewMessageAlert) {
    this.rootView = rootView;
    this.chBottomLayoutChat = chBottomLayoutChat;
    this.chChatRoot = chChatRoot;
    this.chLayoutChatOverlay = chLayoutChatOverlay;
    this.chLoaderChat = chLoaderChat;
    this.chRecyclerViewChat = chRecyclerViewChat;
    this.chTextChatOverlayTitle = chTextChatOverlayTitle;
    this.chViewChatDateIndicator = chViewChatDateIndicator;
    this.chViewChatInteraction = chViewChatInteraction;
    this.chViewChatOverlay = chViewChatOverlay;
    this.chViewNewMessageAlert = chViewNewMessageAlert;
  }

  @Override
  @NonNull
  public ChFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChPluginActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater ignores the root's layout attributes, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChPluginActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflated layout comes back rather than the parent,
    // while parent still supplies the layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.ch_plugin_activity_chat, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChPluginActivityChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view, which is then reported below.
    int id;
    missingId: {
      id = R.id.ch_bottomLayoutChat;
      RecyclerBottomPlaceholderLayout chBottomLayoutChat = ViewBindings.findChildViewById(rootView, id);
      if (chBottomLayoutChat == null) {
        break missingId;
      }

      // There is no lookup here; the root is cast directly, so a root of another type fails with
      // ClassCastException instead of the missing-view error.
      ChFrameLayout chChatRoot = (ChFrameLayout) rootView;

      id = R.id.ch_layoutChatOverlay;
      ChCardView chLayoutChatOverlay = ViewBindings.findChildViewById(rootView, id);
      if (chLayoutChatOverlay == null) {
        break missingId;
      }

      id = R.id.ch_loaderChat;
      ChLoadingBox chLoaderChat = ViewBindings.findChildViewById(rootView, id);
      if (chLoaderChat == null) {
        break missingId;
      }

      id = R.id.ch_recyclerViewChat;
      ChRecyclerView chRecyclerViewChat = ViewBindings.findChildViewById(rootView, id);
      if (chRecyclerViewChat == null) {
        break missingId;
      }

      id = R.id.ch_textChatOverlayTitle;
      ChTextView chTextChatOverlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (chTextChatOverlayTitle == null) {
        break missingId;
      }

      id = R.id.ch_viewChatDateIndicator;
      ChatDateIndicatorView chViewChatDateIndicator = ViewBindings.findChildViewById(rootView, id);
      if (chViewChatDateIndicator == null) {
        break missingId;
      }

      id = R.id.ch_viewChatInteraction;
      ChatInteractionView chViewChatInteraction = ViewBindings.findChildViewById(rootView, id);
      if (chViewChatInteraction == null) {
        break missingId;
      }

      id = R.id.ch_viewChatOverlay;
      ChRecyclerView chViewChatOverlay = ViewBindings.findChildViewById(rootView, id);
      if (chViewChatOverlay == null) {
        break missingId;
      }

      id = R.id.ch_viewNewMessageAlert;
      NewMessageAlertView chViewNewMessageAlert = ViewBindings.findChildViewById(rootView, id);
      if (chViewNewMessageAlert == null) {
        break missingId;
      }

      // This is reached only when every lookup succeeded; the root is cast again to fill the
      // private rootView field.
      return new ChPluginActivityChatBinding((ChFrameLayout) rootView, chBottomLayoutChat,
          chChatRoot, chLayoutChatOverlay, chLoaderChat, chRecyclerViewChat, chTextChatOverlayTitle,
          chViewChatDateIndicator, chViewChatInteraction, chViewChatOverlay, chViewNewMessageAlert);
    }
    // id still holds the last value assigned before the break. For example, if the first two views
    // were found it is R.id.ch_loaderChat, and getResourceName turns it into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
