/*
 * Each action has a fixed type (command, wam or web) and its own attributes: an app command with
 * its params, an app's wam with its arguments, or a URL.
 */
package io.channel.plugin.android.model.api

/**
 * What a button or an app asks the plugin to do. Gson picks the subclass by "type"
 * (AppCommandRuntimeTypeAdapterFactory).
 */
sealed interface Action {
    /**
     * Each kind implements this as a getter with no backing field, so Gson neither reads nor
     * writes it.
     */
    val type: String

    data class Command(
        val attributes: Attributes
    ) : Action {
        override val type: String get() = "command"

        data class Attributes(
            val appId: String,
            val name: String,
            val params: Map<String, Any?>?
        )
    }

    data class Wam(
        val attributes: Attributes
    ) : Action {
        override val type: String get() = "wam"

        data class Attributes(
            val appId: String,
            val name: String,
            val wamArgs: Map<String, Any?>?
        )
    }

    data class Web(
        val attributes: Attributes
    ) : Action {
        override val type: String get() = "web"

        data class Attributes(
            val url: String
        )
    }
}
