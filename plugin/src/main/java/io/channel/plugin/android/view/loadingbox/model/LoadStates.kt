/*
 * Sealed states of a load: LoadingState, ErrorState, or SuccessState carrying the loaded data.
 */
package io.channel.plugin.android.view.loadingbox.model

/**
 * Where a load stands: still running, failed, or done with its data.
 */
sealed interface LoadState<T>

class LoadingState<T> : LoadState<T>

class ErrorState<T> : LoadState<T>

class SuccessState<T>(val data: T) : LoadState<T>
