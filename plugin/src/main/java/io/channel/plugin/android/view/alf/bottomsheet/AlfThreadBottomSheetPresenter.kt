/*
 * Drives a bottom sheet that shows the Alf thread under one root message. It loads the thread's
 * messages over the API, then keeps them current from socket events on RxBus. initialize must run
 * first: it stores the opening data, chooses the completed or in-progress path, binds to RxBus and
 * starts the matching load. The loads and the socket handlers all write one shared AlfThreadInfo,
 * replacing it whole on each change, and hand it to the view.
 */
package io.channel.plugin.android.view.alf.bottomsheet

import com.dordavel.channel.plugin.android.global.RxBus
import com.dordavel.channel.plugin.android.model.rest.Message
import io.channel.plugin.android.base.presenter.BasePresenter
import io.channel.plugin.android.model.socket.MessageDelta
import io.channel.plugin.android.network.ApiService
import io.channel.plugin.android.view.alf.AlfThreadInfo
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

internal class AlfThreadBottomSheetPresenter(
    private val view: AlfThreadBottomSheetContract.View,
) : BasePresenter(), AlfThreadBottomSheetContract.Presenter {

    /**
     * Stays null until initialize runs, and both loaders return early without it.
     */
    private var openingData: AlfThreadBottomSheetOpeningData? = null
    private var currentAlfThreadInfo: AlfThreadInfo = AlfThreadInfo(
        messageMap = emptyMap(),
        deltaMap = emptyMap(),
    )
    /**
     * Starts from the opening data and is only ever set to true afterwards, by handleNewMessage;
     * updateUI uses it to pick between completed and in-progress rendering.
     */
    private var isCompleted: Boolean = false

    override fun initialize(openingData: AlfThreadBottomSheetOpeningData) {
        this.openingData = openingData
        this.isCompleted = openingData.alfThread.completed == true

        // Binding comes before the load starts, so socket events that arrive while the fetch is in
        // flight are already merged into currentAlfThreadInfo.
        RxBus.bind({ event -> onSocketReceived(event, openingData) }, this)

        // 초기 상태 설정
        if (isCompleted) {
            // 이미 완료된 경우
            view.showCompletedHeader(openingData.alfThread.duration ?: 0L)
            loadCompletedAlfThread()
        } else {
            // 진행 중인 경우
            view.showInProgressHeader()
            startStreamingAlfThread()
        }
    }

    private fun onSocketReceived(data: Any, opening: AlfThreadBottomSheetOpeningData) {
        when (data) {
            is MessageDelta -> {
                // A delta is applied only when it belongs to this root message and to this chat.
                if (data.rootMessageId == opening.messageId &&
                    data.message.chatId == opening.chatId
                ) {
                    handleMessageDelta(data)
                }
            }
            is Message -> {
                // A message counts if it is an Alf thread reply under the root or is the root
                // itself, and only when it is in the same chat.
                val isAlfThreadMessage =
                    data.rootMessageId == opening.messageId && data.alfThreadMsg
                val isRootMessage = data.id == opening.messageId
                if (data.chatId == opening.chatId && (isAlfThreadMessage || isRootMessage)) {
                    handleNewMessage(data)
                }
            }
        }
    }

    private fun loadCompletedAlfThread() {
        val opening = openingData ?: return
        // A missing chat or message id returns before showLoading, so no loading state is shown.
        val chatId = opening.chatId ?: return
        val messageId = opening.messageId ?: return
        view.showLoading()

        presenterScope.launch {
            try {
                val response = ApiService.frontApi.getAlfThreadMessages(
                    userChatId = chatId,
                    messageId = messageId,
                )
                // A null response gives an empty map, and associateBy keeps the last message for a
                // repeated id.
                val initialMessageMap = response?.messages.orEmpty().associateBy { it.id }
                val initialInfo = AlfThreadInfo(
                    messageMap = initialMessageMap,
                    deltaMap = emptyMap(),
                )

                // The completed path replaces the whole state and drops any deltas.
                currentAlfThreadInfo = initialInfo
                view.showCompletedContent(initialInfo)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that cancelling presenterScope still stops the
                // coroutine.
                throw e
            } catch (e: Throwable) {
                // A failed load leaves the loading state and shows what is held
                view.showCompletedContent(currentAlfThreadInfo)
            }
        }
    }

    private fun startStreamingAlfThread() {
        val opening = openingData ?: return
        val chatId = opening.chatId ?: return
        val messageId = opening.messageId ?: return
        view.showLoading()
        presenterScope.launch {
            try {
                // 초기 데이터 로드
                val response = ApiService.frontApi.getAlfThreadMessages(
                    userChatId = chatId,
                    messageId = messageId,
                )
                val initialMessageMap = response?.messages.orEmpty().associateBy { it.id }
                val initialInfo = AlfThreadInfo(
                    messageMap = initialMessageMap,
                    deltaMap = currentAlfThreadInfo.deltaMap,
                )
                // Because the right side of + wins, fetched messages override streamed ones with
                // the same id, while streamed-only messages and deltas are kept. For example,
                // streamed {a: a1, b: b1} plus fetched {a: a2} gives {a: a2, b: b1}.
                val alfThreadInfo = AlfThreadInfo(
                    messageMap = currentAlfThreadInfo.messageMap + initialInfo.messageMap,
                    deltaMap = currentAlfThreadInfo.deltaMap,
                )

                currentAlfThreadInfo = alfThreadInfo
                updateUI()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // A failed load leaves the loading state and shows what is held
                updateUI()
            }
        }
    }

    private fun handleMessageDelta(messageDelta: MessageDelta) {
        val mutableMessages = currentAlfThreadInfo.messageMap.toMutableMap()
        // The message carried by the delta replaces any stored copy with that id.
        mutableMessages[messageDelta.message.id] = messageDelta.message

        val mutableDeltas = currentAlfThreadInfo.deltaMap.toMutableMap()
        // Deltas are grouped by the delta's own id and appended in arrival order, so two deltas
        // sharing an id give a list of two.
        val deltaList = mutableDeltas[messageDelta.id]?.toMutableList() ?: mutableListOf()
        deltaList.add(messageDelta.delta)
        mutableDeltas[messageDelta.id] = deltaList

        currentAlfThreadInfo = AlfThreadInfo(
            messageMap = mutableMessages,
            deltaMap = mutableDeltas,
        )

        updateUI()
    }

    private fun handleNewMessage(message: Message) {
        val mutableMessages = currentAlfThreadInfo.messageMap.toMutableMap()
        mutableMessages[message.id] = message

        currentAlfThreadInfo = AlfThreadInfo(
            messageMap = mutableMessages,
            deltaMap = currentAlfThreadInfo.deltaMap,
        )

        // 완료 여부 확인
        if (currentAlfThreadInfo.isAlfThreadCompleted()) {
            // Once the merged state reports completion, later updates render completed content.
            // The header shows the incoming message's alfThread duration, or 0 if it has none.
            isCompleted = true
            view.showCompletedHeader(message.alfThread?.duration ?: 0L)
            view.showCompletedContent(currentAlfThreadInfo)
        } else {
            updateUI()
        }
    }

    private fun updateUI() {
        if (isCompleted) {
            // 완료된 상태
            view.showCompletedContent(currentAlfThreadInfo)
        } else {
            // 진행 중 상태
            view.showInProgressContent(currentAlfThreadInfo)

            // 헤더 업데이트 (진행 중일 때는 마지막 액션 표시)
            val lastActionTitle = currentAlfThreadInfo.getLastTitle()
            val lastActionIcon = currentAlfThreadInfo.lastIcon()

            // With no last title, the previous header stays as it is.
            if (!lastActionTitle.isNullOrEmpty()) {
                view.updateHeader(lastActionTitle, lastActionIcon)
            }

            // Scrolling happens only while the thread is in progress.
            view.scrollToBottom()
        }
    }
}
