/*
 * Drives the chat screen for one chat id. It fetches the chat and its newest messages, pages in
 * older ones by a pivot, and turns RxBus events into list updates, header changes and typing rows.
 * Sends go through ChatAction. A local row is added first, then swapped for the stored message on
 * success or kept in failedItems for resend. App commands in the footer run as a state machine
 * over commandInputState, changed through setCommandState. App actions run on presenterScope
 * through ActionHandler, whose results flow back to the view; server calls are tied to the
 * presenter with bind(this).
 */
package io.channel.plugin.android.feature.chat

import com.dordavel.channel.plugin.android.action.ChatAction
import com.dordavel.channel.plugin.android.activity.chat.contract.ChatAdapterContract
import com.dordavel.channel.plugin.android.activity.chat.manager.TypingManager
import com.dordavel.channel.plugin.android.activity.chat.manager.ChatManager
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem
import com.dordavel.channel.plugin.android.activity.chat.model.SendFilesItem
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem
import com.dordavel.channel.plugin.android.activity.chat.model.SendTextItem
import com.dordavel.channel.plugin.android.activity.chat.model.UploadCountProgress
import com.dordavel.channel.plugin.android.enumerate.SendingState
import com.dordavel.channel.plugin.android.enumerate.TranslationState
import com.dordavel.channel.plugin.android.global.Api
import com.dordavel.channel.plugin.android.global.RxBus
import com.dordavel.channel.plugin.android.model.etc.TranslationInfo
import com.dordavel.channel.plugin.android.model.etc.Typing
import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.UserChat
import com.dordavel.channel.plugin.android.model.repo.MessageRepo
import com.dordavel.channel.plugin.android.model.repo.TranslationRepo
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem
import com.dordavel.channel.plugin.android.network.ApiCaller
import com.dordavel.channel.plugin.android.network.RestSubscriber
import com.dordavel.channel.plugin.android.network.RetrofitException
import com.dordavel.channel.plugin.android.selector.TranslationSelector
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.selector.PageSelector
import com.dordavel.rx.Subscription
import com.dordavel.channel.plugin.android.util.RequestUtils
import com.dordavel.channel.plugin.android.util.ResUtils

import io.channel.plugin.android.base.presenter.BasePresenter
import io.channel.plugin.android.feature.chat.command.input.CommandInputState
import io.channel.plugin.android.feature.chat.command.input.CommandParamState
import io.channel.plugin.android.feature.chat.contract.ChatContract
import io.channel.plugin.android.feature.chat.enumerate.InputMode
import io.channel.plugin.android.feature.chat.overlay.OverlayState
import io.channel.plugin.android.feature.chat.model.ActionHandledResult
import io.channel.plugin.android.feature.chat.enumerate.MessageItemUpdateResult
import io.channel.plugin.android.feature.chat.usecase.ActionHandler
import io.channel.plugin.android.feature.chat.binder.ChatHeaderBinder
import io.channel.plugin.android.feature.chat.enumerate.FormState
import io.channel.plugin.android.feature.chat.view.ChatTitleView
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Choice
import io.channel.plugin.android.model.api.Command
import io.channel.plugin.android.model.api.isSentFromFrontAlf
import io.channel.plugin.android.model.api.ParamDefinition
import io.channel.plugin.android.model.api.WorkflowButton
import io.channel.plugin.android.model.entity.Form
import io.channel.plugin.android.model.event.Trigger
import io.channel.plugin.android.model.socket.MessageDelta
import io.channel.plugin.android.model.request_body.CallCommandAutoCompleteRequestBody
import io.channel.plugin.android.model.request_body.CallCommandRequestBody
import io.channel.plugin.android.model.web_view.WamEvent
import io.channel.plugin.android.store.TranslationStore
import io.channel.plugin.android.util.MessageParserUtils
import io.channel.plugin.android.network.ApiService
import io.channel.plugin.android.open.model.Appearance
import io.channel.plugin.android.store.AppearanceStore
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.FooterCategoryStore
import io.channel.plugin.android.store.UserStore
import io.channel.plugin.android.util.AppearanceProvider
import io.channel.plugin.android.store.BotStore
import io.channel.plugin.android.store.ManagerStore
import io.channel.plugin.android.view.loadingbox.model.ErrorState
import io.channel.plugin.android.view.loadingbox.model.LoadingState
import io.channel.plugin.android.view.loadingbox.model.SuccessState
import kotlinx.coroutines.launch

/**
 * The chat screen's presenter: loads the chat and its messages (newest page first, older pages on
 * demand), titles the screen after who answers the chat, sends text and picked files through
 * ChatAction (the upload's progress kept in the chat's ChatManager), keeps failed sends in the list
 * for resend or removal, sends forms' answers, and leaves the chat.
 */
internal class ChatPresenter(
    private val view: ChatContract.View,
    private val adapterModel: ChatAdapterContract.Model,
    override val chatId: String?
) : BasePresenter(), ChatContract.Presenter {

    override var isTyping: Boolean = false

    /** The pivot of the next older page; null once the oldest page is in. */
    private var prevPivot: String? = null
    /**
     * Guards fetchPrevMessages so that a second scroll while a page is loading starts no second
     * request. It is cleared in the call's onComplete callback.
     */
    private var fetchingPrev = false
    /**
     * Sends that failed, keyed by request id. The linked map keeps them in failure order, and
     * fetchMessages passes them to setMessages so their rows survive a reload.
     */
    private val failedItems = linkedMapOf<String, SendItem>()
    /** The chat's workflow buttons, shown until one is chosen. */
    private var handlingButtons: List<WorkflowButton> = emptyList()
    /** Messages whose translation the list follows. */
    private val translatedMessageIds = mutableSetOf<String>()
    /**
     * Tracks the stop signals for other people's typing. Its release is tied to this presenter's
     * release.
     */
    private val typingManager = TypingManager()
    /** The uploads in progress by request id, so that cancel can stop them. */
    private val uploads = hashMapOf<String, Subscription>()
    /**
     * The last chat passed to onChatChange. The header callback reads its assignee to choose
     * between the AI title and the normal one.
     */
    private var userChat: UserChat? = null

    // The header follows the chat's assignee and the stores; while the AI agent answers it shows ALF.
    private val headerBinder = ChatHeaderBinder(null) { profiles, title ->
        val state = if (BotStore.get().bots[userChat?.assigneeId]?.isAi == true) {
            ChatTitleView.State(listOf(AlfProfileEntity), AlfProfileEntity.name)
        } else {
            ChatTitleView.State(profiles, title)
        }
        // Always reported as a success: this callback never sets a loading or error title.
        view.setChatTitleState(SuccessState(state))
    }.also { it.bind(this) }

    /**
     * The appearance getter reads AppearanceStore each time it is asked, not once at construction.
     */
    private val actionHandler = ActionHandler(object : AppearanceProvider {
        override val appearance: Appearance get() = AppearanceStore.getCurrentAppearance()
    })

    /**
     * The socket and action listeners start at construction, so events can arrive before
     * fetchMessages has filled the list.
     */
    init {
        // An AI answer of this chat runs while its thread is not completed: its steps (alf_process)
        // and its root message say so, and the footer's stop button follows.
        RxBus.bind({ event ->
            if (event is Message && event.chatId == chatId && event.isSentFromFrontAlf()) {
                val thread = event.alfThread
                // A message that carries its thread reports by that thread's completed flag, where
                // null and false both count as still running. A thread message without a thread
                // object still marks the answer as running.
                if (thread != null) view.setFrontAlfStatus(thread.completed != true)
                else if (event.alfThreadMsg) view.setFrontAlfStatus(true)
            }
        }, this)

        // fetchCommands does nothing when ChannelStore has no channel yet, so the command button
        // stays as the view last set it.
        fetchCommands()
        fetchFooterCategories()

        // What the app actions give goes to the screen: a WAM to open, a page to open, an error
        // to show. A WAM's close is the sheet's own (it closes as it sends the event).
        presenterScope.launch {
            // Since Kotlin treats a when on a sealed subject as exhaustive, a new
            // ActionHandledResult case fails to compile here until it is handled.
            actionHandler.actionHandledSharedFlow.collect { result ->
                when (result) {
                    is ActionHandledResult.Success.Wam -> view.onWamActionHandled(result)
                    is ActionHandledResult.Success.Web -> view.onWebActionHandled(result.url)
                    is ActionHandledResult.Fail.Error -> view.onActionErrorHandled(result.type)
                    is ActionHandledResult.Close -> {}
                }
            }
        }
        // Messages of this chat that arrive over the socket join the list; the list follows them
        // down only when it was already at the bottom.
        RxBus.bind({ event ->
            if (event is Message && event.chatId == chatId && event.alfThreadMsg) {
                // An AI answer's steps and their streamed text go to its root message's row.
                adapterModel.addAlfThreadMessage(event)
            } else if (event is MessageDelta && event.message.chatId == chatId) {
                adapterModel.addAlfThreadDelta(event)
            } else if (event is Message && event.chatId == chatId) {
                // A message already in the list (deleted, edited) changes in its row.
                val onBottom = view.isScrollOnBottom
                // Only non-thread messages reach this branch, because the thread branch is tested
                // first. onBottom is read before the list changes, so the scroll decision uses the
                // position the user left. updateMessage changes a known row, and only NOT_FOUND
                // appends the message as new.
                if (adapterModel.updateMessage(event) == MessageItemUpdateResult.NOT_FOUND) adapterModel.addMessage(event)
                if (onBottom) view.scrollToBottom()
            } else if (event is UserChat && event.id == chatId) {
                // A chat with no handling, or handling without buttons, clears them, since orEmpty
                // turns null into an empty list.
                handlingButtons = event.handling?.buttons.orEmpty()
                adapterModel.updateHandlingButtons(handlingButtons)
            }
            // This check is separate from the chain above, so every UserChat of this chat also
            // reaches onChatChange, not just the button update.
            if (event is UserChat && event.id == chatId) {
                onChatChange(event)
            }
            // The typing of the others in the chat, until they stop or TypingManager's stop
            // signal comes.
            if (event is Typing && event.id == chatId) {
                // Any action other than exactly "stop" counts as typing and upserts the row.
                if (event.action == "stop") {
                    typingManager.deregisterStopSignal(event)
                    adapterModel.removeTyping(event)
                } else {
                    typingManager.registerStopSignal(event)
                    adapterModel.upsertTyping(event)
                }
            }
        }, this)
        // Loads all operators into ManagerStore once at construction, whatever the chat id.
        ApiCaller(Api.getApi().operators)
            .call { ManagerStore.get().operators.set(it.managers) }
            .bind(this)
    }

    /**
     * A chat assigned to a manager not yet in the store brings the manager in.
     */
    private fun onChatChange(userChat: UserChat) {
        // Stored before the header is told, so the header binder's callback, which reads userChat,
        // sees this chat.
        this.userChat = userChat
        view.onChatStateChange(userChat)
        headerBinder.setUserChat(userChat)
        // Only an id unknown to both ManagerStore and BotStore is fetched, so a bot assignee never
        // triggers a manager request.
        userChat.assigneeId?.takeIf { ManagerStore.get().managers[it] == null && BotStore.get().bots[it] == null }?.let { id ->
            ApiCaller(Api.getApi().getManagers(listOf(id)))
                .call { ManagerStore.get().managers.add(it.managers) }
                .bind(this)
        }
    }

    /**
     * Releases the base presenter first, then typingManager, which this class created.
     */
    override fun release() {
        super.release()
        typingManager.release()
    }

    /**
     * Works in two stages: the chat, then its newest page. The screen turns successful only after
     * both, and a failure at either stage shows ErrorState. A null chatId does nothing at all, not
     * even the loading state.
     */
    override fun fetchMessages() {
        val chatId = chatId ?: return
        view.onStateChange(LoadingState())
        Api.getUserChat(chatId).run(object : RestSubscriber<UserChatRepo>() {
            override fun onSuccess(repo: UserChatRepo) {
                repo.userChat?.let { onChatChange(it) }
                view.onSessionStateChange(repo.session != null)
                repo.channelOperation?.let { view.setChatHeaderOperationTime(ChatTitleView.OperationTime(it.inOperation, it.nextOperatingAt)) }
                // A null pivot with "DESC" asks for the newest FETCH_SIZE (30) messages. Their
                // next becomes the pivot that fetchPrevMessages starts from.
                Api.getMessages2(chatId, null, FETCH_SIZE, "DESC")
                    .onError { view.onStateChange(ErrorState()) }
                    .call { messagesRepo ->
                        prevPivot = messagesRepo.next
                        // setMessages gets the failed sends too, so unsent rows stay in place
                        // after a reload.
                        adapterModel.setMessages(messagesRepo.messages, failedItems.values, repo.session, null)
                        // The buttons come from the chat in the first response, not from the
                        // messages.
                        handlingButtons = repo.userChat?.handling?.buttons.orEmpty()
                        adapterModel.updateHandlingButtons(handlingButtons)
                        view.onStateChange(SuccessState(Unit))
                        view.scrollToBottom()
                        view.onHandlePopupAction()
                        // The chat is marked read only after the list is shown.
                        ChatAction.read(chatId)
                    }
                    .bind(this@ChatPresenter)
            }

            override fun onError(error: RetrofitException) {
                view.onStateChange(ErrorState())
            }
        })
    }

    /**
     * Three guards apply: no chat, no older page (prevPivot is null once the oldest page is in),
     * or a fetch already running. Example: the first call uses the pivot from fetchMessages, and a
     * second scroll before it answers returns at the fetchingPrev check.
     */
    override fun fetchPrevMessages() {
        val chatId = chatId ?: return
        val pivot = prevPivot ?: return
        if (fetchingPrev) return
        fetchingPrev = true
        Api.getMessages2(chatId, pivot, FETCH_SIZE, "DESC")
            .onComplete { fetchingPrev = false }
            .call { repo ->
                prevPivot = repo.next
                // Unlike fetchMessages, this never scrolls to the bottom.
                adapterModel.addMessages(repo.messages, null, null)
            }
            .bind(this)
    }

    /**
     * Leaving the waiting state reloads the whole chat through fetchMessages.
     */
    override fun startChatFromWaiting() {
        fetchMessages()
    }

    override fun sendText(message: String) {
        // Each send builds a new SendTextItem tagged with the current page.
        send(SendTextItem(chatId, PageSelector.getPage(), message, null))
    }

    private fun send(item: SendTextItem) {
        // Drops any failure stored under this request id before the row is added again.
        failedItems.remove(item.requestId)
        // The local row appears before the request, so the text shows at once.
        adapterModel.addMessageItem(item)
        view.scrollToBottom()
        ChatAction.sendTextMessage(chatId, item, object : RestSubscriber<MessageRepo>() {
            override fun onSuccess(repo: MessageRepo) {
                // On success the local row gives way to the server's message, if the response has
                // one.
                adapterModel.removeMessageItem(item)
                repo.message?.let { adapterModel.addMessage(it) }
                view.scrollToBottom()
            }

            override fun onError(error: RetrofitException) {
                // The FAIL copy is stored under its requestId, so reloads keep it, and it updates
                // the existing row.
                val failed = item.recreateWithSendingStateOf(SendingState.FAIL)
                failedItems[failed.requestId] = failed
                adapterModel.updateItem(failed)
            }
        })
    }

    /**
     * Only the local row and its record go; nothing is sent to the server.
     */
    override fun removeFailedItem(item: SendItem) {
        failedItems.remove(item.requestId)
        adapterModel.removeMessageItem(item)
    }

    override fun resend(item: SendItem) {
        // A file send comes back under a new request id, so the failed one is dropped first.
        removeFailedItem(item)
        // recreate gives a fresh item of the same kind, which goes back through its own send path
        // and adds its row anew.
        when (val resent = item.recreate()) {
            is SendTextItem -> send(resent)
            is SendFilesItem -> sendFiles(resent)
        }
    }

    /**
     * A null or empty pick sends nothing.
     */
    override fun uploadFiles(fileItems: List<FileItem>?) {
        if (fileItems.isNullOrEmpty()) return
        sendFiles(SendFilesItem(chatId, PageSelector.getPage(), fileItems))
    }

    /**
     * The row shows the upload while it runs; the stored message with its files replaces it, or
     * it turns into the failed row.
     */
    private fun sendFiles(item: SendFilesItem) {
        // Fetched once for this send, so both progress callbacks write to the same ChatManager.
        val chatManager = ChatManager.get(chatId)
        // The row shows the SENDING copy. The original item is what success removes and what
        // uploads and failedItems are keyed by.
        adapterModel.addMessageItem(item.recreateWithSendingStateOf(SendingState.SENDING))
        view.scrollToBottom()
        // Two callbacks report progress: the upload progress per request id, and a count built as
        // UploadCountProgress(index, item.filesCount). The Subscription returned, if any, is kept
        // under the request id so cancelSendingFile can stop it. A null return leaves nothing to
        // cancel.
        ChatAction.sendMultiFilesMessage(
            chatId,
            item,
            { requestId, progress -> chatManager.setUploadProgress(requestId, progress) },
            { requestId, index -> chatManager.setUploadCountProgress(requestId, UploadCountProgress(index, item.filesCount)) },
            object : RestSubscriber<MessageRepo>() {
                override fun onSuccess(repo: MessageRepo) {
                    // Both outcomes remove the entry from uploads, so the map holds only running
                    // sends.
                    uploads.remove(item.requestId)
                    adapterModel.removeMessageItem(item)
                    repo.message?.let { adapterModel.addMessage(it) }
                    view.scrollToBottom()
                }
            },
            {
                uploads.remove(item.requestId)
                val failed = item.recreateWithSendingStateOf(SendingState.FAIL)
                failedItems[failed.requestId] = failed
                adapterModel.updateItem(failed)
            }
        )?.let { uploads[item.requestId] = it }
    }

    /**
     * Unsubscribes only if the upload is still in uploads; the row is removed either way.
     */
    override fun cancelSendingFile(item: SendItem) {
        uploads.remove(item.requestId)?.unsubscribe()
        adapterModel.removeMessageItem(item)
    }

    /**
     * The server's copy of the deleted message replaces its row, and no row is removed.
     */
    override fun deleteMessage(messageId: String) {
        val chatId = chatId ?: return
        Api.deleteMessage2(chatId, messageId)
            .call { repo -> repo.message?.let { adapterModel.updateMessage(it) } }
            .bind(this)
    }

    /**
     * A required field left empty gets its error and nothing is sent; otherwise the answers (the
     * given values over the fields' own) go to the server, and the answered message replaces the row.
     */
    override fun submitForm(item: ChatMessageItem, form: Form, values: Map<Int, Any?>?) {
        val chatId = chatId ?: return
        val inputs = form.inputs.orEmpty()
        // Example: with three inputs and values {1: "x"}, answers are {0: inputs[0].value, 1: "x",
        // 2: inputs[2].value}. A key given with a null value keeps null rather than the field's
        // own value.
        val answers = inputs.indices.associateWith { if (values != null && values.containsKey(it)) values[it] else inputs[it].value }
        // A required answer counts as empty when it is null or its toString is blank.
        val errors = inputs.indices
            .filter { inputs[it].required && answers[it]?.toString().isNullOrBlank() }
            .associateWith { ResUtils.getString("ch.form.input.required") }
        // Errors are set every time, as null when there are none, which clears errors left from an
        // earlier try.
        adapterModel.setFormErrors(item, errors.takeIf { it.isNotEmpty() })
        if (errors.isNotEmpty()) return

        adapterModel.setFormState(item, FormState.SUBMITTING)
        // The input indices become string keys "0", "1" and so on in the request.
        Api.submitForm(chatId, item.message.id, RequestUtils.form().set("values", answers.mapKeys { it.key.toString() }).create())
            .onError { adapterModel.setFormState(item, FormState.FAILED) }
            .call { repo ->
                repo.message?.let { adapterModel.updateMessage(it) }
                adapterModel.setFormState(item, FormState.DONE)
            }
            .bind(this)
    }

    /**
     * The view closes only after the server confirms the leave.
     */
    override fun leaveChat() {
        val chatId = chatId ?: return
        Api.leaveUserChat(chatId)
            .callWithoutResult { view.onCloseHandled() }
            .bind(this)
    }

    override fun cancelFrontAlf() {
        val chatId = chatId ?: return
        // Fire and forget: runCatching swallows any failure, and nothing on the screen changes
        // here.
        presenterScope.launch { runCatching { ApiService.frontApi.cancelFrontAlf(chatId) } }
    }

    /**
     * The params default to an empty map when the action carries none.
     */
    override fun handleCommand(command: Action.Command, trigger: Trigger) {
        withUser { channelId, userId ->
            actionHandler.handleCommandAction(
                channelId, userId, chatId, command.attributes.appId, command.attributes.name, trigger,
                command.attributes.params ?: emptyMap()
            )
        }
    }

    override fun handleWam(wam: Action.Wam) {
        withUser { channelId, userId -> actionHandler.handleWamAction(channelId, userId, chatId, wam) }
    }

    override fun handleWamEvent(event: WamEvent, appId: String) {
        withUser { channelId, userId -> actionHandler.handleWamEvent(channelId, userId, chatId, appId, event) }
    }

    /** Runs an app call for the booted user of the channel. */
    private fun withUser(call: suspend (channelId: String, userId: String) -> Unit) {
        val channelId = ChannelStore.get().channelState.get()?.id ?: return
        val userId = UserStore.get().user.get()?.id ?: return
        presenterScope.launch { call(channelId, userId) }
    }

    /** The commands of the channel's apps, offered in the footer. */
    private var commands: List<Command> = emptyList()
    private var commandInputState: CommandInputState? = null

    /**
     * A failed fetch leaves commands empty and the button as it was. The button is enabled only
     * when the apps expose at least one command.
     */
    private fun fetchCommands() {
        val channelId = ChannelStore.get().channelState.get()?.id ?: return
        presenterScope.launch {
            runCatching { ApiService.appStoreApi.awaitGetApps(channelId) }.onSuccess {
                commands = it.commands.orEmpty()
                view.setCommandButtonAvailable(commands.isNotEmpty())
            }
        }
    }

    override fun textInputChange(text: String) {
        // "/" and the start of a command's name list the commands that match.
        val matches = if (text.startsWith("/")) commands.filter { it.defaultName.startsWith(text.drop(1)) } else emptyList()
        // An empty match list becomes null, which clears the overlay.
        view.setOverlayState(matches.takeIf { it.isNotEmpty() }?.let { OverlayState.Commands(it) })
    }

    override fun selectCommand(command: Command) {
        view.setTextInput("")
        view.onInputModeChange(InputMode.Command)
        // Only required parameters start as chips; optional ones come in later through
        // addCommandParameter.
        val params = command.paramDefinitions.orEmpty().filter { it.required }.map { CommandParamState(it) }
        setCommandState(CommandInputState(command, params))
        // The first chip, if there is one, takes the focus, which also loads its choices and may
        // start autoComplete.
        params.firstOrNull()?.let { updateFocusedElement(CommandInputState.FocusedElement.Param(it.id)) }
    }

    override fun cancelCommandMode(maintainCommandName: Boolean) {
        // Does nothing outside command mode.
        val state = commandInputState ?: return
        commandInputState = null
        view.setOverlayState(null)
        view.onInputModeChange(InputMode.Text)
        // With maintainCommandName, the input keeps "/" plus the command's name, so the user can
        // edit it and pick again.
        view.setTextInput(if (maintainCommandName) "/" + state.command.defaultName else "")
    }

    override fun addCommandParameter(paramDefinition: ParamDefinition) {
        val state = commandInputState ?: return
        // The new chip goes to the end and takes the focus.
        setCommandState(state.copy(params = state.params + CommandParamState(paramDefinition)))
        updateFocusedElement(CommandInputState.FocusedElement.Param(paramDefinition.id))
    }

    override fun updateCommandParamState(commandParamState: CommandParamState) {
        val state = commandInputState ?: return
        // Replaces the chip with a matching id, then asks for fresh choices for the focused chip.
        setCommandState(state.copy(params = state.params.map { if (it.id == commandParamState.id) commandParamState else it }))
        autoComplete()
    }

    override fun executeCommand() {
        val state = commandInputState ?: return
        // Values are keyed by each parameter's defaultName, and a chip never given a value sends
        // null.
        val input = state.params.associate { it.definition.defaultName to it.value }
        // Command mode ends before the action runs, which clears the input and the overlay.
        cancelCommandMode(false)
        handleCommand(Action.Command(Action.Command.Attributes(state.command.appId, state.command.defaultName, input)), Trigger.Manual)
    }

    override fun updateFocusedElement(focusedElement: CommandInputState.FocusedElement) {
        val state = commandInputState ?: return
        val focused = state.copy(focusedElement = focusedElement)
        // Choices come from the focused parameter's definition. The Placeholder has none, so
        // focusing it empties them. autoComplete may replace them later.
        setCommandState(focused.copy(choices = focused.focusedParam?.definition?.choices.orEmpty()))
        autoComplete()
    }

    override fun removeCommandChip(id: String) {
        val state = commandInputState ?: return
        // Removing a chip returns the focus to the placeholder and clears the choices.
        setCommandState(state.copy(params = state.params.filter { it.id != id }, focusedElement = CommandInputState.FocusedElement.Placeholder, choices = emptyList()))
    }

    override fun selectChoice(choice: Choice) {
        val state = commandInputState ?: return
        // Needs a focused chip, which then shows the choice's name and sends its value.
        val chosen = state.focusedParam?.copy(text = choice.name, value = choice.value) ?: return
        setCommandState(state.copy(params = state.params.map { if (it.id == chosen.id) chosen else it }, choices = emptyList()))
    }

    /** Back in the empty input after the chips takes off the last chip, then leaves the command. */
    override fun backPressCommandPlaceholder() {
        val state = commandInputState ?: return
        // Once no chips are left, the next back leaves command mode and keeps "/name" in the
        // input.
        state.params.lastOrNull()?.let { removeCommandChip(it.id) } ?: cancelCommandMode(true)
    }

    /** Next moves the focus to the following chip; after the last one the command runs. */
    override fun onCommandNextClick() {
        val state = commandInputState ?: return
        // indexOfFirst gives -1 when no chip is focused, so Next then focuses the first chip.
        // Example: with chips a and b and b focused, the index is 1, there is no chip at index 2,
        // and the command runs.
        val index = state.params.indexOfFirst { it.id == state.focusedParam?.id }
        state.params.getOrNull(index + 1)?.let { updateFocusedElement(CommandInputState.FocusedElement.Param(it.id)) }
            ?: executeCommand()
    }

    /**
     * State changes go through here, so the view and the choice overlay follow commandInputState.
     */
    private fun setCommandState(state: CommandInputState) {
        commandInputState = state
        view.onCommandStateChange(state)
        view.setOverlayState(state.choices.takeIf { it.isNotEmpty() }?.let { OverlayState.Choices(it) })
    }

    /** A parameter that completes itself asks the app for its choices, given the input so far. */
    private fun autoComplete() {
        val state = commandInputState ?: return
        // Runs only when the focused parameter's autoComplete is exactly true.
        val param = state.focusedParam?.takeIf { it.definition.autoComplete == true } ?: return
        val channelId = ChannelStore.get().channelState.get()?.id ?: return
        presenterScope.launch {
            runCatching {
                // The request sends the chat as input when there is one, every chip's current
                // value, the focused parameter's name, and the user's language, which falls back
                // to "en".
                ApiService.appStoreApi.awaitCallCommandAutoComplete(
                    channelId, state.command.appId, state.command.defaultName,
                    CallCommandAutoCompleteRequestBody(
                        chatId?.let { CallCommandRequestBody.Input(it, "userChat") },
                        state.params.associate { it.definition.defaultName to it.value },
                        param.definition.defaultName,
                        UserStore.get().user.get()?.language ?: "en",
                    )
                )
            }.onSuccess { response ->
                val current = commandInputState
                // An answer for text since changed is stale.
                if (current?.focusedParam == param) setCommandState(current.copy(choices = response.choices.orEmpty()))
            }
        }
    }

    /**
     * A translated message goes back to its own language; any other gets its translation. Both go
     * through TranslationStore, which the list follows.
     */
    override fun translateMessage(chatId: String, messageId: String, language: String) {
        // add returns true only the first time, so each message binds to its translation once per
        // presenter.
        if (translatedMessageIds.add(messageId)) {
            TranslationSelector.bindTranslation(messageId) { adapterModel.updateTranslationInfo(messageId, it) }?.bind(this)
        }
        val translation = TranslationStore.get().translation
        // Example: a tap on a TRANSLATED message sets it back to ORIGINAL with no request; an
        // ORIGINAL message, or one with no entry, fetches its translation.
        if (translation.get()[messageId]?.state == TranslationState.TRANSLATED) {
            translation.upsert(messageId, TranslationInfo(TranslationState.ORIGINAL, null))
            return
        }
        Api.getTranslatedMessage(chatId, messageId, language).run(object : RestSubscriber<TranslationRepo>() {
            override fun onSuccess(repo: TranslationRepo) {
                MessageParserUtils.parseBlocks(repo.blocks, null, chatId, messageId)
                translation.upsert(messageId, TranslationInfo(TranslationState.TRANSLATED, repo.blocks))
            }
        })
    }

    /**
     * The chosen button shows as the user's answer while it is submitted under a request id; the
     * answering message then takes its place. A failed submission offers the buttons again.
     */
    override fun onHandlingButtonClick(buttonId: String, text: String) {
        val chatId = chatId ?: return
        // The request id comes from the current time and ties the placeholder row to its later
        // removal.
        val requestId = Utils.generateRequestId(System.currentTimeMillis())
        adapterModel.hideHandlingButton()
        adapterModel.showClickedHandlingButton(requestId, text, handlingButtons)
        view.scrollToBottom()
        ApiCaller(Api.getApi().submitWorkflowButton(chatId, buttonId, requestId))
            .onError {
                adapterModel.removeClickedHandlingButton(requestId)
                // handlingButtons is still unchanged at this point, so the same buttons come back.
                adapterModel.updateHandlingButtons(handlingButtons)
            }
            .call { repo ->
                handlingButtons = emptyList()
                // The placeholder row gives way to the server's message, if the response has one,
                // and handlingButtons is emptied, so a later failure here has no buttons to
                // restore.
                adapterModel.removeClickedHandlingButton(requestId)
                repo.message?.let { adapterModel.addMessage(it) }
            }
            .bind(this)
    }

    override fun onLanguageChangeToExpectedLanguageClick() {}
    override fun onLanguageSelectResult() {}
    /**
     * Each category is upserted by its key, so repeated fetches overwrite entries rather than
     * duplicate them. A failure changes nothing.
     */
    override fun fetchFooterCategories() {
        presenterScope.launch {
            runCatching { ApiService.frontApi.getFooterCategories() }.onSuccess { response ->
                response.footerCategories.orEmpty().forEach { FooterCategoryStore.get().footerCategoryMap.upsert(it.key, it) }
            }
        }
    }

    private companion object {
        /**
         * The page size for both the first load and each older page.
         */
        const val FETCH_SIZE = 30
    }
}
