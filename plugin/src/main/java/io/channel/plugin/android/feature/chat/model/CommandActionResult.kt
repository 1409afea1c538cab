/*
 * Each of the two sealed cases wraps the Action that a chain of command calls ended on.
 */
package io.channel.plugin.android.feature.chat.model

import io.channel.plugin.android.model.api.Action

/**
 * Where a chain of command calls ended: a WAM to open or a web page.
 */
sealed interface CommandActionResult {
    data class Wam(val wamAction: Action.Wam) : CommandActionResult

    data class Web(val webAction: Action.Web) : CommandActionResult
}
