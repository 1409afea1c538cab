/*
 * Maps the newer load states to the legacy enum: loading and error match directly, and every other
 * state becomes IDLE.
 */
package io.channel.plugin.android.view.loadingbox.model

import com.dordavel.channel.plugin.android.enumerate.LoadState as LegacyLoadState

internal fun LoadState<*>.toLegacy(): LegacyLoadState {
    return when (this) {
        is LoadingState<*> -> LegacyLoadState.LOADING
        is ErrorState<*> -> LegacyLoadState.ERROR
        else -> LegacyLoadState.IDLE
    }
}
