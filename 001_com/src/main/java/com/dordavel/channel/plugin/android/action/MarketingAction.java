/*
 * Reports marketing clicks and views to the server, sending each event to the campaign or
 * one-time-message endpoint according to the marketing's type string. Both methods return silently
 * when a required value is missing. A type other than the two handled strings sends nothing.
 * Responses go to a RestSubscriber with no overrides.
 */
package com.dordavel.channel.plugin.android.action;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.Marketing;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.network.RestSubscriber;

import io.channel.plugin.android.store.UserStore;

public class MarketingAction {
    public static void sendClickEvent(
            @Nullable Marketing marketing,
            @Nullable String url,
            @Nullable String chatId
    ) {
        // The click event needs the current user's id, which is read from the shared UserStore at
        // call time; if no user is stored, the guard below returns without sending anything.
        User user = UserStore.get().getUser().get();

        if (marketing == null
                || marketing.getType() == null
                || user == null
                || user.getId() == null
                || chatId == null) {
            return;
        }

        // Type strings are matched exactly, so for example "Campaign" or any other value falls
        // through both cases. The url may be null and is passed on unchanged.
        switch (marketing.getType()) {
            case "campaign": {
                Api.sendCampaignClickEvent(
                        marketing.getId(),
                        user.getId(),
                        chatId,
                        url
                ).run(new RestSubscriber());
                break;
            }
            case "oneTimeMsg": {
                Api.oneTimeMsgClick(
                        marketing.getId(),
                        user.getId(),
                        chatId,
                        url
                ).run(new RestSubscriber());
                break;
            }
        }
    }

    public static void sendViewEvent(
            @Nullable Marketing marketing,
            @Nullable String chatId
    ) {
        // Views carry no user id, unlike clicks, so this guard checks only the marketing fields
        // and the chat id.
        if (marketing == null
                || marketing.getId() == null
                || marketing.getType() == null
                || chatId == null) {

            return;
        }

        switch (marketing.getType()) {
            case "campaign": {
                Api.sendCampaignViewEvent(
                        marketing.getId(),
                        chatId
                ).run(new RestSubscriber());
                break;
            }
            case "oneTimeMsg": {
                Api.oneTimeMsgView(marketing.getId(), chatId)
                        .run(new RestSubscriber());
                break;
            }
        }
    }
}
