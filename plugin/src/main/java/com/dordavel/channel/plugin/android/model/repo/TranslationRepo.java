/*
 * Carries translated blocks; as a BaseRepo, its update runs first when it passes through
 * RestSubscriber.
 */
package com.dordavel.channel.plugin.android.model.repo;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.model.rest.Block;

import java.util.List;

/**
 * The answer of a message translation request: the message's blocks in the asked language.
 */
public class TranslationRepo extends BaseRepo {

    /**
     * Null when the response has no blocks, and callers have to handle that case.
     */
    @Nullable
    private List<Block> blocks;

    @Nullable
    public List<Block> getBlocks() {
        return blocks;
    }
}
