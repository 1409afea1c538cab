/*
 * Holds a chat's id, state, handling and assignee id, each nullable except the id. State and
 * handling are typed values from the api model rather than strings.
 */
package com.dordavel.channel.plugin.android.model.rest;

import androidx.annotation.Nullable;

import io.channel.plugin.android.model.api.Handling;
import io.channel.plugin.android.model.api.UserChatState;

/**
 * A chat of the user with the channel.
 */
public class UserChat {

    private String id;
    @Nullable
    private UserChatState state;
    @Nullable
    private Handling handling;
    @Nullable
    private String assigneeId;

    public String getId() {
        return id;
    }

    @Nullable
    public UserChatState getState() {
        return state;
    }

    @Nullable
    public Handling getHandling() {
        return handling;
    }

    @Nullable
    public String getAssigneeId() {
        return assigneeId;
    }
}
