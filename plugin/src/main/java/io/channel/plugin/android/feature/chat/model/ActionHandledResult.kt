/*
 * ActionHandler emits these on its shared flow, and ChatPresenter matches them. Success cases open
 * content, Close names a WAM by id, and Fail carries an error type for the view. The sealed
 * interfaces keep that match exhaustive.
 */
package io.channel.plugin.android.feature.chat.model

/**
 * What handling an action gave the chat screen: a WAM to open, a url to open, a WAM to close, or an
 * error.
 */
sealed interface ActionHandledResult {
    sealed interface Success : ActionHandledResult {
        data class Wam(
            val appId: String,
            val wamId: String,
            val data: WamDataRequestBody
        ) : Success

        data class Web(val url: String) : Success
    }

    data class Close(val wamId: String) : ActionHandledResult

    sealed interface Fail : ActionHandledResult {
        data class Error(val type: ActionHandlerErrorType) : Fail
    }
}
