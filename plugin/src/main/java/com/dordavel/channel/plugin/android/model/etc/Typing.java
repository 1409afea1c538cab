/*
 * An immutable event that is built only through create() or copy(). copy() keeps the chat id, so a
 * start and its matching stop share the same getId().
 */
package com.dordavel.channel.plugin.android.model.etc;

/**
 * A typing event the socket sends for a user chat: action is "start" or "stop".
 */
public class Typing {

    private final String action;
    private final String chatId;

    private Typing(String action, String chatId) {
        this.action = action;
        this.chatId = chatId;
    }

    public static Typing create(String action, String chatId) {
        return new Typing(action, chatId);
    }

    public String getAction() {
        return action;
    }

    /**
     * Typing events of the same chat share an id.
     */
    public String getId() {
        return chatId;
    }

    /**
     * The same chat's typing event with another action.
     */
    public Typing copy(String action) {
        // For example, create("start", "c1").copy("stop") gives action "stop" with id "c1".
        return new Typing(action, chatId);
    }
}
