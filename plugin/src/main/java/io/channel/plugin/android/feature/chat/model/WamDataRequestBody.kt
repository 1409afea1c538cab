/*
 * Groups what a WAM opens with into three parts: the app's own arguments, the agent settings of
 * id, locale and appearance, and primitive session data with ids and tokens.
 * ActionHandledResult.Success.Wam carries it to the view.
 */
package io.channel.plugin.android.feature.chat.model

import io.channel.plugin.android.open.model.Appearance

/**
 * What a WAM (web app module) is opened with, sent to the WAM controller page as JSON.
 */
data class WamDataRequestBody(
    val wamArgs: Map<String, Any?>?,
    val agentArgs: AgentArgs,
    val primitiveArgs: Primitive
) {
    data class AgentArgs(
        val wamId: String,
        val locale: String,
        val appearance: Appearance
    )

    /**
     * Among these fields only topicId may be null; every other value must be present.
     */
    data class Primitive(
        val type: String,
        val channelId: String,
        val appId: String,
        val accessToken: String,
        val refreshToken: String,
        val channelContext: String,
        val topicId: String?
    )
}
