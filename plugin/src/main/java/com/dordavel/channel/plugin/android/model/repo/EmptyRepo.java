package com.dordavel.channel.plugin.android.model.repo;

/**
 * A response whose body carries nothing the plugin reads.
 */
public class EmptyRepo extends BaseRepo {
}
