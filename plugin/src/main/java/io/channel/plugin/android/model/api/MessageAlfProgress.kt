/*
 * Progress step data whose title is chosen by the current settings language.
 */
package io.channel.plugin.android.model.api

import io.channel.com.google.gson.annotations.SerializedName
import io.channel.plugin.android.store.SettingsStore

data class MessageAlfProgress (
    val plainText: String?,
    val step: String,
    @SerializedName("title") val defaultTitle: String,
    val titleI18nMap: Map<String, String>?,
    val completed: Boolean,
    val iconName: String?
) {
    val title: String
        get() {
            val language = SettingsStore.get().language.get().toString()
            // Uses the serialized title if the map is null or lacks that language key.
            return titleI18nMap?.get(language) ?: defaultTitle
        }
}
