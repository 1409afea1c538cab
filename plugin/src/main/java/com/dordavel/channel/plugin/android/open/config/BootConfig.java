/*
 * An immutable set of boot settings: every value is passed to the one constructor, stored in a
 * final field, and read back through plain getters. Only the plugin key and hidePopup lack a
 * Nullable mark; every other setting may be left null.
 */
package com.dordavel.channel.plugin.android.open.config;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.open.option.ChannelButtonOption;

import io.channel.plugin.android.open.model.Appearance;
import io.channel.plugin.android.open.option.BubbleOption;

/**
 * What the host app boots the plugin with.
 */
public class BootConfig {

    /**
     * Required key, though the constructor does not reject null.
     */
    private final String pluginKey;
    @Nullable
    private final String language;
    @Nullable
    private final String memberId;
    @Nullable
    private final String memberHash;
    /**
     * Boxed Booleans, so an unset choice (null) differs from an explicit false.
     */
    @Nullable
    private final Boolean unsubscribeEmail;
    @Nullable
    private final Boolean unsubscribeTexting;
    /** The user profile as a JSON object string. */
    @Nullable
    private final String profile;
    @Nullable
    private final ChannelButtonOption channelButtonOption;
    /**
     * Primitive, so unlike the Booleans above it cannot be left unset.
     */
    private final boolean hidePopup;
    @Nullable
    private final BubbleOption bubbleOption;
    @Nullable
    private final Appearance appearance;

    /**
     * Eleven parameters in a fixed order, and several neighbours share a type: three Strings after
     * the key, two Booleans, then the profile String. Swapped arguments therefore compile without
     * error.
     */
    public BootConfig(
            String pluginKey,
            @Nullable String language,
            @Nullable String memberId,
            @Nullable String memberHash,
            @Nullable Boolean unsubscribeEmail,
            @Nullable Boolean unsubscribeTexting,
            @Nullable String profile,
            @Nullable ChannelButtonOption channelButtonOption,
            boolean hidePopup,
            @Nullable BubbleOption bubbleOption,
            @Nullable Appearance appearance
    ) {
        this.pluginKey = pluginKey;
        this.language = language;
        this.memberId = memberId;
        this.memberHash = memberHash;
        this.unsubscribeEmail = unsubscribeEmail;
        this.unsubscribeTexting = unsubscribeTexting;
        this.profile = profile;
        this.channelButtonOption = channelButtonOption;
        this.hidePopup = hidePopup;
        this.bubbleOption = bubbleOption;
        this.appearance = appearance;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    @Nullable
    public String getMemberId() {
        return memberId;
    }

    @Nullable
    public String getMemberHash() {
        return memberHash;
    }

    @Nullable
    public Boolean getUnsubscribeEmail() {
        return unsubscribeEmail;
    }

    @Nullable
    public Boolean getUnsubscribeTexting() {
        return unsubscribeTexting;
    }

    /**
     * Passed on as given; this class does not check that it is valid JSON.
     */
    @Nullable
    public String getProfile() {
        return profile;
    }

    @Nullable
    public ChannelButtonOption getChannelButtonOption() {
        return channelButtonOption;
    }

    public boolean isHidePopup() {
        return hidePopup;
    }

    @Nullable
    public BubbleOption getBubbleOption() {
        return bubbleOption;
    }

    @Nullable
    public Appearance getAppearance() {
        return appearance;
    }
}
