/*
 * Defines the failures an action handler can report and turns each one into a user-facing
 * TextSpec. Fixed cases map to translation keys, while server messages and exceptions pass their
 * own text through as plain text.
 */
package io.channel.plugin.android.feature.chat.model

import io.channel.plugin.android.model.text.TextSpec

sealed interface ActionHandlerErrorType {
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

/**
 * [ActionHandlerErrorType]을 번역된 사용자 메시지 [TextSpec]으로 변환
 */
fun ActionHandlerErrorType.toTextSpec(): TextSpec {
    // The when is exhaustive over the sealed interface, so a new error type will not compile until
    // it gets a mapping here.
    return when (val type = this@toTextSpec) {
        ActionHandlerErrorType.NotSupportedVersion -> {
            TextSpec.Translate("ch.error.not_supported.title")
        }

        ActionHandlerErrorType.Default -> {
            TextSpec.Translate("ch.error.default.title")
        }

        is ActionHandlerErrorType.ServerMessage -> {
            TextSpec.Plain(type.message)
        }

        ActionHandlerErrorType.Unknown -> {
            TextSpec.Translate("ch.command.action.toast.temporary_error")
        }

        is ActionHandlerErrorType.Exception -> {
            TextSpec.Plain(type.throwable.message)
        }
    }
}
