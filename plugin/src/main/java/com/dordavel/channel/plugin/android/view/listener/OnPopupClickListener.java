/*
 * Two callbacks, both keyed by chat id. The button callback also receives the message id, the
 * tapped Action, a ClickTarget and a Marketing record that may be null.
 */
package com.dordavel.channel.plugin.android.view.listener;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.action.ClickTarget;
import com.dordavel.channel.plugin.android.model.rest.Marketing;

import io.channel.plugin.android.model.api.Action;

/**
 * Hears the in-app popup: a tap on the popup itself, or on one of its action buttons.
 */
public interface OnPopupClickListener {

    void onPopupClick(String chatId);

    void onActionButtonClick(
            String chatId,
            @Nullable Marketing marketing,
            String messageId,
            Action action,
            ClickTarget clickTarget
    );
}
