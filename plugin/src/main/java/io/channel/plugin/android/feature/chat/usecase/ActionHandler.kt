/*
 * Runs chat actions (app widgets, medium links, commands and WAM events) and reports every outcome
 * through one shared flow as an ActionHandledResult. Each public entry point calls the app store
 * or front API, wraps any non-cancellation exception in a Result, and then either builds a success
 * value or emits a typed error. Command calls are followed server-side, step by step, until they
 * resolve to a WAM or a web action. WAM actions need an auth token, which is read from
 * AuthTokenStore, refreshed, or created before the WAM payload is built. Callers must collect
 * actionHandledSharedFlow before triggering anything, because nothing is replayed to late
 * subscribers.
 */
package io.channel.plugin.android.feature.chat.usecase

import io.channel.plugin.android.feature.chat.model.ActionHandledResult
import io.channel.plugin.android.feature.chat.model.ActionHandlerErrorType
import io.channel.plugin.android.feature.chat.model.CommandActionResult
import io.channel.plugin.android.feature.chat.model.WamDataRequestBody
import io.channel.plugin.android.global.ChannelFrontJWT
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.AuthToken
import io.channel.plugin.android.model.event.Trigger
import io.channel.plugin.android.model.request_body.CallCommandRequestBody
import io.channel.plugin.android.model.request_body.CreateAuthTokenRequestBody
import io.channel.plugin.android.model.request_body.RefreshAuthTokenRequestBody
import io.channel.plugin.android.model.web_view.WamEvent
import io.channel.plugin.android.network.ApiService
import io.channel.plugin.android.network.parseExceptionResponse
import io.channel.plugin.android.store.AuthTokenStore
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.store.UserStore
import io.channel.plugin.android.store.model.AuthTokenEntity
import io.channel.plugin.android.util.AppearanceProvider
import io.channel.retrofit2.HttpException
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The only mutable state held here is the result flow; auth tokens live in the global
 * AuthTokenStore, which handleWamEvent and the token helpers both update.
 */
internal class ActionHandler(
    private val appearanceProvider: AppearanceProvider,
) {
    /**
     * 핸들링한 액션에 대한 콜백
     */
    private val _actionHandledSharedFlow = MutableSharedFlow<ActionHandledResult>()
    /**
     * A MutableSharedFlow built with no arguments has no replay and no buffer. Each emit suspends
     * until every current collector takes the value, and a value emitted while nobody collects is
     * lost.
     */
    val actionHandledSharedFlow: SharedFlow<ActionHandledResult> = _actionHandledSharedFlow.asSharedFlow()

    /**
     * 1. 액션을 호출한다.
     * 2. 요청한 액션이 wam 이면 액션데이터를 전달한다.
     * 3. 그 외의 웹 액션이나 다른 따라서 이 함수가 성공해도, Wam 이외의 데이터를 처리하지 않는다.
     */
    suspend fun triggerAppWidget(
        channelId: String,
        userId: String,
        appWidgetId: String
    ) {
        // 취소는 다시 던지고, 그 외의 예외만 실패 결과로 감싼다.
        val result: Result<Action> = try {
            Result.success(
                ApiService.appStoreApi.awaitTriggerAppWidget(
                    channelId = channelId,
                    appWidgetId = appWidgetId
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        // Only a WAM result is handled from a widget. Its chatId is null, so the WAM payload
        // carries no topicId.
        result.onSuccess { action ->
            when (action) {
                is Action.Wam -> {
                    handleWamAction(
                        channelId = channelId,
                        userId = userId,
                        chatId = null,
                        wamAction = action,
                    )
                }

                is Action.Command, is Action.Web -> {
                    // Command and web results from a widget are reported as NotSupportedVersion
                    // rather than followed.
                    emitError(ActionHandlerErrorType.NotSupportedVersion)
                }
            }
        }.onFailure {
            // Every failure of the widget call collapses into Unknown; the cause is not passed on,
            // unlike in handleCommandAction.
            emitError(ActionHandlerErrorType.Unknown)
        }
    }

    /**
     * Asks the front API for a web action for the given app and emits its URL, or an error chosen
     * by resolveMediumLinkErrorType.
     */
    suspend fun callMediumLink(
        channelId: String,
        appId: String,
    ) {
        val result: Result<Action.Web> = try {
            Result.success(
                ApiService.frontApi.callMediumLink(
                    channelId,
                    appId,
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        result.onSuccess { action ->
            handleWebAction(action)
        }.onFailure {
            // Failures are classified here, so a specific server message can reach the user.
            emitError(resolveMediumLinkErrorType(it))
        }
    }

    /**
     * A server message is surfaced only when all three checks pass. For example, HTTP 422 with
     * type mediumLinkUnavailableError and message "App disabled" gives ServerMessage("App
     * disabled"). HTTP 500, a non-HTTP exception, a response that cannot be parsed, or any other
     * type gives Default.
     */
    private fun resolveMediumLinkErrorType(throwable: Throwable): ActionHandlerErrorType {
        val httpException = throwable as? HttpException ?: return ActionHandlerErrorType.Default
        if (httpException.code() != MEDIUM_LINK_UNAVAILABLE_STATUS) {
            return ActionHandlerErrorType.Default
        }

        val exceptionResponse = httpException.parseExceptionResponse() ?: return ActionHandlerErrorType.Default
        if (exceptionResponse.type != MEDIUM_LINK_UNAVAILABLE_TYPE) {
            return ActionHandlerErrorType.Default
        }

        // A null or blank message, such as "  ", also falls back to Default.
        return exceptionResponse.message
            ?.takeIf { it.isNotBlank() }
            ?.let(ActionHandlerErrorType::ServerMessage)
            ?: ActionHandlerErrorType.Default
    }

    /**
     * 이 함수는 Command 액션을 호출하고, 그 결과가 Wam 이면 액션데이터를, Web 이면 URL 을 보낸다.
     */
    suspend fun handleCommandAction(
        channelId: String,
        userId: String,
        chatId: String?,
        appId: String,
        commandName: String,
        trigger: Trigger,
        input: Map<String, Any?>,
    ) {
        // The whole command chain runs inside the try, so a network failure at any step is
        // reported as one Exception error.
        val result: Result<CommandActionResult> = try {
            Result.success(
                resolveCommandAction(
                    channelId = channelId,
                    userId = userId,
                    chatId = chatId,
                    appId = appId,
                    commandName = commandName,
                    trigger = trigger,
                    input = input
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        result.onSuccess {
            when (it) {
                is CommandActionResult.Wam -> {
                    handleWamAction(
                        channelId = channelId,
                        userId = userId,
                        chatId = chatId,
                        wamAction = it.wamAction,
                    )
                }
                is CommandActionResult.Web -> {
                    handleWebAction(it.webAction)
                }
            }
        }.onFailure {
            // Failures of the command chain carry the original throwable. Errors inside the WAM
            // step are caught and emitted by handleWamAction itself, so they never reach here.
            emitError(ActionHandlerErrorType.Exception(it))
        }
    }

    /**
     * 이 함수는 인증 토큰을 가져와 Wam 액션데이터를 만들어 보낸다.
     */
    suspend fun handleWamAction(
        channelId: String,
        userId: String,
        chatId: String?,
        wamAction: Action.Wam,
    ) {
        // The token is fetched first, so a failed refresh or create aborts the action before any
        // payload is built and surfaces as an Exception error.
        val result: Result<ActionHandledResult.Success.Wam> = try {
            val authToken = getOrCreateAuthToken(channelId, userId, wamAction.attributes.appId)

            // A fresh random id is made for each WAM opening, and the same value goes into both
            // agentArgs and the emitted result.
            val wamId = UUID.randomUUID().toString()
            val wamArgs = wamAction.attributes.wamArgs
            val agentArgs = WamDataRequestBody.AgentArgs(
                wamId = wamId,
                locale = SettingsStore.get().language.get().toString(),
                appearance = appearanceProvider.appearance
            )
            // The context is fixed to userChat, and topicId is the chat id. That id is null when
            // the action comes from an app widget.
            val primitiveArgs = WamDataRequestBody.Primitive(
                type = wamAction.attributes.name,
                channelId = channelId,
                appId = wamAction.attributes.appId,
                accessToken = authToken.accessToken,
                refreshToken = authToken.refreshToken,
                channelContext = "userChat",
                topicId = chatId,
            )
            val wamData = WamDataRequestBody(
                wamArgs = wamArgs,
                agentArgs = agentArgs,
                primitiveArgs = primitiveArgs,
            )
            Result.success(
                ActionHandledResult.Success.Wam(
                    appId = wamAction.attributes.appId,
                    wamId = wamId,
                    data = wamData,
                )
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.failure(e)
        }
        result.onSuccess {
            // A suspending emit, so this call waits for the collectors to receive the result.
            _actionHandledSharedFlow.emit(it)
        }.onFailure {
            emitError(ActionHandlerErrorType.Exception(it))
        }
    }

    /**
     * 무조건 success emit
     */
    suspend fun handleWebAction(
        webAction: Action.Web,
    ) {
        // Emits the URL without any check or network call, so it cannot fail here.
        _actionHandledSharedFlow.emit(
            ActionHandledResult.Success.Web(
                url = webAction.attributes.url
            )
        )
    }

    /**
     * Wam 에서 받은 이벤트 처리
     */
    suspend fun handleWamEvent(
        channelId: String,
        userId: String,
        chatId: String?,
        appId: String,
        wamEvent: WamEvent,
    ) {
        // The appId argument is used only for AuthTokenUpdated; the command branches take the app
        // id from the event itself.
        when (wamEvent) {
            is WamEvent.Close -> {
                _actionHandledSharedFlow.emit(
                    ActionHandledResult.Close(
                        wamId = wamEvent.wamId
                    )
                )

                // Close is emitted before any follow-up, so collectors see the close before the
                // result of a replacing command. Without a nested event, handling stops here.
                val replaceCommandEvent = wamEvent.attributes.wamEvent ?: return

                handleCommandAction(
                    channelId = channelId,
                    userId = userId,
                    chatId = chatId,
                    appId = replaceCommandEvent.attributes.appId,
                    commandName = replaceCommandEvent.attributes.name,
                    trigger = Trigger.Wam,
                    input = replaceCommandEvent.attributes.params ?: emptyMap()
                )
            }
            is WamEvent.Command -> {
                // Commands raised from inside a WAM are always called with Trigger.Wam, and
                // missing params become an empty map.
                handleCommandAction(
                    channelId = channelId,
                    userId = userId,
                    chatId = chatId,
                    appId = wamEvent.attributes.appId,
                    commandName = wamEvent.attributes.name,
                    trigger = Trigger.Wam,
                    input = wamEvent.attributes.params ?: emptyMap()
                )
            }
            is WamEvent.AuthTokenUpdated -> {
                // The token pushed by the WAM overwrites the cached one, so the next
                // getOrCreateAuthToken for this channel, user and app can reuse it without calling
                // the server.
                val authToken = AuthTokenEntity(
                    channelId = channelId,
                    userId = userId,
                    appId = (appId),
                    accessToken = (wamEvent.attributes.accessToken),
                    accessTokenExpiresAt = (wamEvent.attributes.expiresAt),
                    refreshToken = (wamEvent.attributes.refreshToken),
                    refreshTokenExpiresAt = (wamEvent.attributes.refreshTokenExpiresAt)
                )
                AuthTokenStore.get().authTokens.upsert(authToken)
            }
        }
    }

    private suspend fun emitError(
        actionHandlerErrorType: ActionHandlerErrorType,
    ) {
        // Every error path funnels through here, so errors always reach collectors as Fail.Error.
        _actionHandledSharedFlow.emit(ActionHandledResult.Fail.Error(actionHandlerErrorType))
    }

    /**
     * Command Action 을 호출하고 Web 이거나 WAM 일 때까지 연이어질 수 있으니 그 결과를 반환한다.
     * 서버에 설정된 Command Action 에서 Command 액션이면 이어서 처리하도록 하기 위함.
     */
    private suspend fun resolveCommandAction(
        channelId: String,
        userId: String,
        chatId: String?,
        appId: String,
        commandName: String,
        trigger: Trigger,
        input: Map<String, Any?> = emptyMap(),
    ): CommandActionResult {
        // Each pass calls one command. A Command result replaces the app, name and input for the
        // next pass, while the channel, chat and trigger stay the same. The loop ends only when a
        // WAM or web action comes back.
        var currentAppId = appId
        var currentCommandName = commandName
        var currentInput = input

        while (true) {
            val resolvedAction = ApiService.appStoreApi.awaitCallCommand(
                channelId = channelId,
                appId = currentAppId,
                commandName = currentCommandName,
                callCommandRequestBody = CallCommandRequestBody(
                    input = chatId?.let {
                        CallCommandRequestBody.Input(
                            topicId = chatId,
                            channelContext = "userChat",
                        )
                    },
                    commandInput = currentInput,
                    trigger = trigger,
                    locale = UserStore.get().user.get()?.language ?: "en",
                )
            )

            when (resolvedAction) {
                is Action.Command -> {
                    currentAppId = resolvedAction.attributes.appId
                    currentCommandName = resolvedAction.attributes.name
                    // Missing params on a chained command become an empty map, matching the
                    // default of the input parameter.
                    currentInput = resolvedAction.attributes.params ?: emptyMap()
                }
                is Action.Wam -> {
                    return CommandActionResult.Wam(resolvedAction)
                }
                is Action.Web -> {
                    return CommandActionResult.Web(resolvedAction)
                }
            }
        }
    }

    private suspend fun getOrCreateAuthToken(
        channelId: String,
        userId: String,
        appId: String,
    ): AuthToken {
        val authTokenStore = AuthTokenStore.get().authTokens
        // The cache key joins the three ids with dashes; for example, channel ch1, user u9 and app
        // a3 give "ch1-u9-a3".
        val authTokenEntity = authTokenStore[channelId + "-" + userId + "-" + appId]
        return when {
            // The cases are checked in order: a valid access token is reused, an expired access
            // token with a live refresh token is refreshed, and anything else leads to a new
            // token.
            authTokenEntity != null &&
                !authTokenEntity.isAccessTokenExpired -> {
                /**
                 * 로컬에 만료되지 않은 AccessToken 이 있는 경우
                 */
                AuthToken.fromEntity(authTokenEntity)
            }
            authTokenEntity != null &&
                !authTokenEntity.isRefreshTokenExpired -> {
                /**
                 * 로컬에 만료된 AccessToken 이 있고, 만료되지 않은 RefreshToken 이 있는 경우
                 */
                refreshToken(authTokenEntity.refreshToken, appId)
            }
            else -> {
                /**
                 * 그 외의 경우. 로컬에 AccessToken, RefreshToken 이 없거나 만료된 경우
                 * 로컬에 AccessToken, RefreshToken 이 있다면 삭제한다.
                 */
                authTokenEntity?.let {
                    // A stale entry whose tokens have both expired is removed before a new token
                    // is requested.
                    authTokenStore.remove(authTokenEntity)
                }
                createAuthToken(channelId, appId)
            }
        }
    }

    private suspend fun createAuthToken(channelId: String, appId: String): AuthToken {
        val channelFrontJWT = ChannelFrontJWT.jwt ?: ""
        // The new token is requested with the channel front JWT, or with an empty string when none
        // is set.
        val authToken = ApiService.appStoreApi.createAuthToken(channelId, appId, CreateAuthTokenRequestBody(channelFrontJWT))
        AuthTokenStore.get().authTokens.upsert(AuthTokenEntity.of(authToken, appId))
        return authToken
    }

    private suspend fun refreshToken(refreshToken: String, appId: String): AuthToken {
        // The refresh call sends only the refresh token; appId is used only to store the result.
        val authToken = ApiService.appStoreApi.refreshAuthToken(RefreshAuthTokenRequestBody(refreshToken))
        AuthTokenStore.get().authTokens.upsert(AuthTokenEntity.of(authToken, appId))
        return authToken
    }

    companion object {
        /**
         * Used only by resolveMediumLinkErrorType. Both the status and the type must match before
         * a server message is shown.
         */
        private const val MEDIUM_LINK_UNAVAILABLE_STATUS = 422
        private const val MEDIUM_LINK_UNAVAILABLE_TYPE = "mediumLinkUnavailableError"
    }
}
