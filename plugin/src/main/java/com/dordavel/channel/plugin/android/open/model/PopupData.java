/*
 * Copies the chat id, avatar url, name and plain text out of a MessageContentItem when
 * constructed. The host app therefore gets a fixed snapshot that later changes to the item do not
 * reach.
 */
package com.dordavel.channel.plugin.android.open.model;

import androidx.annotation.Nullable;

import io.channel.plugin.android.presentation.common.message.model.MessageContentItem;

/**
 * The in-app popup message as the host app sees it.
 */
public class PopupData {

    private final String chatId;
    @Nullable
    private final String avatarUrl;
    @Nullable
    private final String name;
    @Nullable
    private final String content;

    public PopupData(MessageContentItem item) {
        this.chatId = item.getChatId();
        this.avatarUrl = item.getAvatarUrl();
        this.name = item.getName();
        // The plain text is used, so no formatting reaches the host.
        this.content = item.getPlainText();
    }

    public String getChatId() {
        return chatId;
    }

    @Nullable
    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getContent() {
        return content;
    }
}
