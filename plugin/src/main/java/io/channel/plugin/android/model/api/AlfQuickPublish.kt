package io.channel.plugin.android.model.api

/**
 * The AI agent's quick publish setting of the channel; only stored so far.
 */
class AlfQuickPublish
