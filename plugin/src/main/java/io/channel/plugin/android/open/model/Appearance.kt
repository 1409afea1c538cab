/*
 * Theme choice in three values; each key equals its SerializedName, so web views and Gson's JSON
 * see the same string.
 */
package io.channel.plugin.android.open.model

import io.channel.com.google.gson.annotations.SerializedName

/**
 * Light or dark theme, or the system's. key is the value web views get; Gson writes the same.
 */
enum class Appearance(val key: String) {
    @SerializedName("system") SYSTEM("system"),
    @SerializedName("light") LIGHT("light"),
    @SerializedName("dark") DARK("dark")
}
