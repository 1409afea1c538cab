/*
 * Holds messages plus manager and bot lists; update() adds the lists to their stores and reports a
 * view event for each marketing message.
 */
package com.dordavel.channel.plugin.android.model.repo;

import com.dordavel.channel.plugin.android.action.MarketingAction;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.com.annimon.stream.Stream;

import io.channel.plugin.android.model.api.Bot;
import io.channel.plugin.android.model.api.Manager;
import io.channel.plugin.android.store.BotStore;
import io.channel.plugin.android.store.ManagerStore;

import java.util.List;

public class MessagesRepo extends BaseRepo {

    private String next;
    private String prev;

    private List<Message> messages;
    private List<Manager> managers;
    private List<Bot> bots;

    public String getNext() {
        return next;
    }

    public String getPrev() {
        return prev;
    }

    public List<Message> getMessages() {
        return messages;
    }

    @Override
    public void update() {
        ManagerStore
                .get()
                .getManagers()
                .add(managers);

        BotStore
                .get()
                .getBots()
                .add(bots);

        // Stream.ofNullable turns a null messages list into an empty stream, so no events are
        // sent. Each message with a marketing payload sends one view event tagged with its chat
        // id.
        Stream.ofNullable(messages)
                .filter(message -> message.getMarketing() != null)
                .forEach(message -> {
                    MarketingAction.sendViewEvent(message.getMarketing(), message.getChatId());
                });
    }
}
