package io.channel.plugin.android.feature.chat.model

sealed interface ActionHandlerErrorType {
    /**
     * Unsupported version maps to a translated title rather than plain text.
     */
    object NotSupportedVersion : ActionHandlerErrorType

    /** 예외 발생 */
    data class Exception(val throwable: Throwable) : ActionHandlerErrorType

    /** 알 수 없음 */
    object Unknown : ActionHandlerErrorType

    /** 서버 메시지 */
    data class ServerMessage(val message: String) : ActionHandlerErrorType

    /** 기본 */
    object Default : ActionHandlerErrorType
}
