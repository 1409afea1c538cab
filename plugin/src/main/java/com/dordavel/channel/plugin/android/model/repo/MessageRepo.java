/*
 * Wraps the single message of a response; as a BaseRepo, its update runs before RestSubscriber
 * calls onSuccess.
 */
package com.dordavel.channel.plugin.android.model.repo;

import com.dordavel.channel.plugin.android.model.rest.Message;

public class MessageRepo extends BaseRepo {

    private Message message;

    public Message getMessage() {
        return message;
    }
}
