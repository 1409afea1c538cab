package io.channel.plugin.android.model.api

import io.channel.com.google.gson.annotations.SerializedName
import io.channel.plugin.android.model.entity.NameDescI18nEntity

/**
 * A command of an installed app that the user can pick in the chat input, with the parameters it
 * takes.
 */
data class Command(
    val appId: String,
    @SerializedName("name") override val defaultName: String,
    @SerializedName("description") override val defaultDescription: String?,
    val paramDefinitions: List<ParamDefinition>?,
    override val nameDescI18nMap: Map<String, NameDesc>? = null
) : NameDescI18nEntity
