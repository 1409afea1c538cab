package com.dordavel.channel.plugin.android.model.repo;

/**
 * The answer of a lounge media request.
 */
public class LoungeMediaRepo extends BaseRepo {
}
