/*
 * Reports marketing impressions, views and clicks for campaigns and one-time messages to the
 * server through two separate paths. The legacy path calls a separate API method for each
 * marketing type. The newer path maps the type, builds an ordered form body and posts it under the
 * channel id. Each path reads the current user (and, for the newer path, the channel) from the
 * stores when called, and returns silently when a required value is missing. The only shared
 * mutable state is the process-wide set of message ids that have already produced a chat click.
 */
package com.dordavel.channel.plugin.android.action;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.global.Api;
import com.dordavel.channel.plugin.android.model.rest.Marketing;
import com.dordavel.channel.plugin.android.model.rest.User;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.channel.plugin.android.util.RequestUtils;
import com.dordavel.channel.plugin.android.util.TimeUtils;
import com.dordavel.okhttp3.RequestBody;

import io.channel.plugin.android.model.api.Action;
import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.UserStore;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MarketingAction {

    /**
     * Tracks user-journey events (impression/click) for marketing artifacts.
     */

    // Process-lifetime dedupe set for chat click events by messageId:
    // once a chat-click event has been emitted for a given messageId, skip subsequent clicks
    // on the same message for the lifetime of the process.
    private static final Set<String> emittedChatClickMessageIds =
            Collections.newSetFromMap(new ConcurrentHashMap<>());

    /**
     * Fans one click out to both paths with the click type fixed to CTA. The legacy path uses url
     * and ignores messageId, clickTarget and targetUrl; the newer path does the reverse. Each path
     * applies its own guards, so one can send while the other skips, for example when no channel
     * id is available.
     */
    public static void sendClickEvent(
        @Nullable Marketing marketing,
        @Nullable String url,
        @Nullable String userChatId,
        @Nullable String messageId,
        @Nullable ClickTarget clickTarget,
        @Nullable String targetUrl
    ) {
        sendClickEventLegacy(marketing, url, userChatId);
        sendClickEventNewStat(marketing, userChatId, messageId, ClickType.CTA, clickTarget, targetUrl);
    }

    public static void sendClickEventLegacy(@Nullable Marketing marketing, @Nullable String url, @Nullable String userChatId) {
        final User user = UserStore.get().getUser().get();
        // No request is sent when the type, the user, the user id or the chat id is missing.
        if (marketing == null || marketing.getType() == null
            || user == null || user.getId() == null || userChatId == null) {
            return;
        }
        // Any type other than "campaign" or "oneTimeMsg" matches no case, so nothing is sent.
        switch (marketing.getType()) {
            case "campaign":
                Api.sendCampaignClickEvent(marketing.getId(), user.getId(), userChatId, url).run(new RestSubscriber<>());
                break;
            case "oneTimeMsg":
                Api.oneTimeMsgClick(marketing.getId(), user.getId(), userChatId, url).run(new RestSubscriber<>());
                break;
        }
    }

    @Nullable
    public static String webActionUrl(@Nullable Action action) {
        // Only a Web action yields a URL; null or any other action kind gives null.
        return action != null && action instanceof Action.Web ? ((Action.Web)action).getAttributes().getUrl() : null;
    }

    public static void sendViewEvent(@Nullable Marketing marketing, @Nullable String userChatId){
        // Views exist only on the legacy path; the newer path records impressions instead.
        if (marketing == null || marketing.getId() == null || marketing.getType() == null || userChatId == null) {
            return;
        }
        switch (marketing.getType()) {
            case "campaign":
                Api.sendCampaignViewEvent(marketing.getId(), userChatId).run(new RestSubscriber<>());
                break;
            case "oneTimeMsg":
                Api.oneTimeMsgView(marketing.getId(), userChatId).run(new RestSubscriber<>());
                break;
        }
    }

    /**
     * Fire an impression event.
     */
    public static void sendImpressionEvent(
        @Nullable Marketing marketing,
        @Nullable String userChatId,
        @Nullable String messageId
    ) {
        sendMarketingEvent("impression", marketing, userChatId, messageId, null, null, null);
    }

    /**
     * Emit a CHAT-type click event when a user clicks a message.
     * Skipped when messageId has already been tracked (process-lifetime dedupe).
     */
    public static void sendChatClickEvent(
        @Nullable Marketing marketing,
        @Nullable String userChatId,
        @Nullable String messageId
    ) {
        if (marketing == null || marketing.getId() == null || marketing.getType() == null || userChatId == null) {
            return;
        }
        // Set.add returns false when the id is already present, so one call both checks and
        // records it on the concurrent set, and two threads clicking the same message emit only
        // once. The id is recorded before sendMarketingEvent runs its own checks, so if that later
        // skips (for example, no channel yet), later clicks on the same message are still dropped.
        if (messageId == null || !emittedChatClickMessageIds.add(messageId)) {
            // Already emitted for this message in this process, or no messageId to key the dedupe on.
            return;
        }
        sendClickEventNewStat(marketing, userChatId, messageId, ClickType.CHAT, null, null);
    }

    public static void sendClickEventNewStat(
        @Nullable Marketing marketing,
        @Nullable String userChatId,
        @Nullable String messageId,
        @Nullable ClickType clickType,
        @Nullable ClickTarget clickTarget,
        @Nullable String targetUrl
    ) {
        // A null click type is sent as CTA, so every click body carries a clickType.
        final ClickType resolvedClickType = clickType != null ? clickType : ClickType.CTA;
        sendMarketingEvent("click", marketing, userChatId, messageId, resolvedClickType, clickTarget, targetUrl);
    }

    private static void sendMarketingEvent(
        final String event,
        @Nullable Marketing marketing,
        @Nullable String userChatId,
        @Nullable String messageId,
        @Nullable ClickType clickType,
        @Nullable ClickTarget clickTarget,
        @Nullable String targetUrl
    ) {
        if (marketing == null || marketing.getId() == null || marketing.getType() == null || userChatId == null) {
            return;
        }
        // For example, "oneTimeMsg" becomes "otm". An unrecognised type yields null and stops the
        // event here, before the stores are read.
        final String newStatMarketingType = toNewStatMarketingType(marketing.getType());
        if (newStatMarketingType == null) {
            return; // Unknown marketing type; skip rather than emit an invalid event.
        }

        // User and channel are taken as they are at send time, not when the marketing was shown.
        final User user = UserStore.get().getUser().get();
        final String userId = user != null ? user.getId() : null;
        final Channel channel = ChannelStore.get().getChannelState().get();
        final String channelId = channel != null ? channel.getId() : null;

        // Skip rather than emit an invalid event without a channel or user.
        if (channelId == null || channelId.isEmpty() || userId == null) {
            return;
        }

        final Map<String, Object> body = makeMarketingEventBody(
            event, channelId, userId, userChatId, marketing.getId(), newStatMarketingType,
            TimeUtils.getCurrentTime(), messageId, clickType, clickTarget, targetUrl
        );
        RequestBody requestBody = RequestUtils.form(body).create();

        Api.sendMarketingEvent(channelId, requestBody)
            .run(new RestSubscriber<>());
    }

    static Map<String, Object> makeMarketingEventBody(
        String event,
        String channelId,
        String userId,
        String userChatId,
        String marketingId,
        String marketingType,
        long occurredAt,
        @Nullable String messageId,
        @Nullable ClickType clickType,
        @Nullable ClickTarget clickTarget,
        @Nullable String targetUrl
    ) {
        // LinkedHashMap keeps the keys in the order they are put.
        final Map<String, Object> body = new LinkedHashMap<>();
        body.put("event", event);
        body.put("channelId", channelId);
        body.put("userId", userId);
        body.put("userChatId", userChatId);
        body.put("marketingId", marketingId);
        body.put("marketingType", marketingType);
        // occurredAt is taken from TimeUtils.getCurrentTime when sendMarketingEvent builds the
        // body.
        body.put("occurredAt", occurredAt);
        if (messageId != null) body.put("messageId", messageId);
        // Click fields are added only for "click". An impression with messageId "m1" has eight
        // keys: the seven base keys plus messageId. A click with the same id and no target or URL
        // has nine, with clickType added.
        if ("click".equals(event)) {
            // The literal "cta" is used as the fallback when clickType is null, because this
            // helper can be called directly without the defaulting done in sendClickEventNewStat.
            body.put("clickType", clickType != null ? clickType.getValue() : "cta");
            if (clickTarget != null) body.put("clickTarget", clickTarget.getValue());
            if (targetUrl != null) body.put("targetUrl", targetUrl);
        }
        return body;
    }

    /**
     * Map the legacy marketing.type to the new-stat marketingType.
     * Legacy "oneTimeMsg" -> "otm". Legacy "campaign" -> "campaign". Unknown -> null (caller skips).
     */
    @Nullable
    private static String toNewStatMarketingType(String legacyType) {
        // A switch on a null String throws, so legacyType must not be null; the only caller checks
        // getType for null first.
        switch (legacyType) {
            case "campaign": return "campaign";
            case "oneTimeMsg": return "otm";
            default: return null;
        }
    }
}
