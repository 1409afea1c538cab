/*
 * Bundles a LoungeRepo and a UserChatsRepo into one value; it does not extend BaseRepo, so
 * RestSubscriber runs no update on it.
 */
package com.dordavel.channel.plugin.android.model.repo;

/**
 * The lounge and the user's chats, fetched together.
 */
public class LoungeChatsRepo {

    private final LoungeRepo loungeRepo;
    private final UserChatsRepo userChatsRepo;

    public LoungeChatsRepo(LoungeRepo loungeRepo, UserChatsRepo userChatsRepo) {
        this.loungeRepo = loungeRepo;
        this.userChatsRepo = userChatsRepo;
    }
}
