/*
 * An immutable pair of a state and a block list. The list reference is stored as passed, so later
 * changes the caller makes to that list show through getBlocks().
 */
package com.dordavel.channel.plugin.android.model.etc;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.enumerate.TranslationState;
import com.dordavel.channel.plugin.android.model.rest.Block;

import java.util.List;

/**
 * The translation of one message: its state and, once translated, the translated blocks.
 */
public class TranslationInfo {

    private final TranslationState state;
    @Nullable
    private final List<Block> blocks;

    public TranslationInfo(TranslationState state, @Nullable List<Block> blocks) {
        this.state = state;
        this.blocks = blocks;
    }

    public TranslationState getState() {
        return state;
    }

    @Nullable
    public List<Block> getBlocks() {
        return blocks;
    }
}
