/*
 * Holds user chats with their sessions, messages, managers and bots plus a next value; set() and
 * add() both add the bots and managers into their stores.
 */
package com.dordavel.channel.plugin.android.model.repo;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.UserChat;

import io.channel.plugin.android.model.api.Bot;
import io.channel.plugin.android.model.api.Manager;
import io.channel.plugin.android.store.BotStore;
import io.channel.plugin.android.store.ManagerStore;

import java.util.List;

public class UserChatsRepo extends BaseRepo {

    @Nullable
    private String next;

    /**
     * userChats, sessions and messages are not pushed to any store here; callers read them through
     * getters.
     */
    @Nullable
    private List<UserChat> userChats;

    @Nullable
    private List<Session> sessions;

    @Nullable
    private List<Message> messages;

    @Nullable
    private List<Manager> managers;

    /**
     * bots and managers may be null and reach the stores' add calls unchecked.
     */
    @Nullable
    private List<Bot> bots;

    @Nullable
    public String getNext() {
        return next;
    }

    @Nullable
    public List<UserChat> getUserChats() {
        return userChats;
    }

    @Nullable
    public List<Session> getSessions() {
        return sessions;
    }

    @Nullable
    public List<Message> getMessages() {
        return messages;
    }

    @Nullable
    public List<Manager> getManagers() {
        return managers;
    }

    @Nullable
    public List<Bot> getBots() {
        return bots;
    }

    /**
     * Calls add on both stores, the same two calls as add(), so the two methods behave alike.
     */
    @Override
    public void set() {
        BotStore
                .get()
                .getBots()
                .add(bots);

        ManagerStore
                .get()
                .getManagers()
                .add(managers);
    }

    public void add() {
        BotStore
                .get()
                .getBots()
                .add(bots);

        ManagerStore
                .get()
                .getManagers()
                .add(managers);
    }
}
