/*
 * Gathers the web page, attachment and action button callbacks a message view holder needs into
 * one listener, and adds a marketing action callback. In that call the action, click target and qs
 * may each be null, while the message and scope are not marked nullable.
 */
package com.dordavel.channel.plugin.android.activity.chat.listener.viewholder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.action.ClickTarget;
import com.dordavel.channel.plugin.android.action.MarketingEmitScope;
import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnActionButtonContentActionListener;
import com.dordavel.channel.plugin.android.model.rest.Message;

public interface OnBaseMessageActionListener extends OnWebPageActionListener, OnAttachmentActionListener,
    OnActionButtonContentActionListener {

  void onMarketingAction(Message message, @Nullable String action, @Nullable ClickTarget clickTarget, @Nullable String qs, MarketingEmitScope marketingEmitScope);

}
