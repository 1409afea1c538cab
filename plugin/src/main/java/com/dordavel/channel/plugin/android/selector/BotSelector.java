/*
 * Looks up a bot in BotStore, either through the stored default bot id or by matching a bot's
 * default name. Each call reads the current store values once and returns null when nothing
 * matches.
 */
package com.dordavel.channel.plugin.android.selector;

import androidx.annotation.Nullable;

import io.channel.plugin.android.model.api.Bot;
import io.channel.plugin.android.store.BotStore;

public class BotSelector {
    @Nullable
    public static Bot getDefaultBot() {
        String defaultBotId = BotStore.get().getDefaultBotId().get();
        if (defaultBotId != null) {
            return BotStore.get().getBots().get(defaultBotId);
        }
        return null;
    }

    @Nullable
    public static Bot getBotByName(@Nullable String name) {
        // Returns the first stored bot whose default name equals the argument. A null name matches
        // no bot, so the result is then null.
        for (Bot bot : BotStore.get().getBots().get().values()) {
            if (bot.getDefaultName().equals(name)) {
                return bot;
            }
        }
        return null;
    }
}
