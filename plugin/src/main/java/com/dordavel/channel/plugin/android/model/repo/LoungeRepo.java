/*
 * Pushes the lounge data held in its fields into the shared stores when set() runs. Channel,
 * feature flags, app messengers, medium links and the workflow entry overwrite their store values.
 * The lounge bot and the workflow's bot are upserted into BotStore, and the lounge bot's id
 * becomes the default bot id.
 */
package com.dordavel.channel.plugin.android.model.repo;

import com.dordavel.channel.plugin.android.model.rest.AppMessenger;
import com.dordavel.channel.plugin.android.model.rest.AppWidgetInstallation;

import io.channel.plugin.android.model.api.AlfQuickPublish;
import io.channel.plugin.android.model.api.Bot;
import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.model.api.MediumLink;
import io.channel.plugin.android.model.api.WorkflowEntry;
import io.channel.plugin.android.store.AppMessengerStore;
import io.channel.plugin.android.store.BotStore;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.FeatureStore;
import io.channel.plugin.android.store.MediumLinkStore;
import io.channel.plugin.android.store.WorkflowEntryStore;

import java.util.List;

public class LoungeRepo extends BaseRepo {

    private Channel channel;
    private Bot bot;
    private WorkflowEntry workflow;
    private List<AppMessenger> appMessengers;
    private List<String> loungeMediaTypes;
    private List<AppWidgetInstallation> appWidgetInstallations;
    private List<MediumLink> mediumLinks;
    /**
     * Read only by set(); like workflow, appMessengers, mediumLinks and alfQuickPublish, it has no
     * getter.
     */
    private Boolean whiteLabelFeature;
    private AlfQuickPublish alfQuickPublish;

    public Channel getChannel() {
        return channel;
    }

    public Bot getBot() {
        return bot;
    }

    public List<String> getLoungeMediaTypes() {
        return loungeMediaTypes;
    }

    public List<AppWidgetInstallation> getAppWidgetInstallations() {
        return appWidgetInstallations;
    }

    @Override
    public void set() {
        ChannelStore.get().getChannelState().set(channel);
        FeatureStore.get().isWhiteLabelFeatureState().set(whiteLabelFeature);
        FeatureStore.get().getAlfQuickPublishState().set(alfQuickPublish);
        AppMessengerStore.get().getAppMessengers().set(appMessengers);
        MediumLinkStore.get().getMediumLinks().set(mediumLinks);

        BotStore.get().getBots().upsert(bot);

        // The default bot id follows the lounge bot: with no bot it is reset to null rather than
        // left pointing at an earlier bot.
        if (bot != null) {
            BotStore.get().getDefaultBotId().set(bot.getId());
        } else {
            BotStore.get().getDefaultBotId().set(null);
        }

        WorkflowEntryStore.get().getWorkflowEntry().set(workflow);

        // The workflow's own bot is upserted too, so it sits in BotStore alongside the lounge bot;
        // a workflow without a bot adds nothing.
        if (workflow != null && workflow.getBot() != null) {
            BotStore.get().getBots().upsert(workflow.getBot());
        }
    }
}
