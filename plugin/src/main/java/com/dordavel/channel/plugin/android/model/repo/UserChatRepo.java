/*
 * Holds a user chat, session, message, managers, bot, team and channel operation. update() upserts
 * the team, channel operation and bot into their stores and adds the managers list. userChat,
 * session and message reach callers only through getters, because update() leaves them out.
 */
package com.dordavel.channel.plugin.android.model.repo;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.UserChat;

import io.channel.plugin.android.model.api.Bot;
import io.channel.plugin.android.model.api.ChannelOperation;
import io.channel.plugin.android.model.api.Manager;
import io.channel.plugin.android.model.api.Team;
import io.channel.plugin.android.store.BotStore;
import io.channel.plugin.android.store.ChannelOperationStore;
import io.channel.plugin.android.store.ManagerStore;
import io.channel.plugin.android.store.TeamStore;

import java.util.List;

public class UserChatRepo extends BaseRepo {

    private UserChat userChat;

    @Nullable
    private Session session;

    @Nullable
    private List<Manager> managers;

    private Message message;

    @Nullable
    private Bot bot;

    @Nullable
    private Team team;

    @Nullable
    private ChannelOperation channelOperation;

    public UserChat getUserChat() {
        return userChat;
    }

    @Nullable
    public Session getSession() {
        return session;
    }

    public Message getMessage() {
        return message;
    }

    @Nullable
    public List<Manager> getManagers() {
        return managers;
    }

    @Nullable
    public Bot getBot() {
        return bot;
    }

    @Nullable
    public ChannelOperation getChannelOperation() {
        return channelOperation;
    }

    @Nullable
    public Team getTeam() {
        return team;
    }

    /**
     * team, channelOperation, bot and managers may each be null and are passed on unchecked, so in
     * that case the store call receives null.
     */
    @Override
    public void update() {
        TeamStore
                .get()
                .getTeams()
                .upsert(team);

        ChannelOperationStore
                .get()
                .getChannelOperations()
                .upsert(channelOperation);

        ManagerStore
                .get()
                .getManagers()
                .add(managers);

        BotStore
                .get()
                .getBots()
                .upsert(bot);
    }
}
