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
import com.dordavel.channel.plugin.android.global.Api
import com.dordavel.channel.plugin.android.global.RxBus
import com.dordavel.channel.plugin.android.model.etc.Typing
import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.UserChat
import com.dordavel.channel.plugin.android.model.repo.MessageRepo
import com.dordavel.channel.plugin.android.model.repo.UserChatRepo
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem
import com.dordavel.channel.plugin.android.network.ApiCaller
import com.dordavel.channel.plugin.android.network.RestSubscriber
import com.dordavel.channel.plugin.android.network.RetrofitException
import com.dordavel.channel.plugin.android.selector.PageSelector
import com.dordavel.rx.Subscription
import com.dordavel.channel.plugin.android.util.RequestUtils
import com.dordavel.channel.plugin.android.util.ResUtils

import io.channel.plugin.android.base.presenter.BasePresenter
import io.channel.plugin.android.feature.chat.command.input.CommandInputState
import io.channel.plugin.android.feature.chat.command.input.CommandParamState
import io.channel.plugin.android.feature.chat.contract.ChatContract
import io.channel.plugin.android.feature.chat.binder.ChatHeaderBinder
import io.channel.plugin.android.feature.chat.enumerate.FormState
import io.channel.plugin.android.feature.chat.view.ChatTitleView
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Choice
import io.channel.plugin.android.model.api.Command
import io.channel.plugin.android.model.api.ParamDefinition
import io.channel.plugin.android.model.entity.Form
import io.channel.plugin.android.model.event.Trigger
import io.channel.plugin.android.model.web_view.WamEvent
import io.channel.plugin.android.store.BotStore
import io.channel.plugin.android.store.ManagerStore
import io.channel.plugin.android.view.loadingbox.model.ErrorState
import io.channel.plugin.android.view.loadingbox.model.LoadingState
import io.channel.plugin.android.view.loadingbox.model.SuccessState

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
    private var fetchingPrev = false
    private val failedItems = linkedMapOf<String, SendItem>()
    private val typingManager = TypingManager()
    /** The uploads in progress by request id, so that cancel can stop them. */
    private val uploads = hashMapOf<String, Subscription>()
    private var userChat: UserChat? = null

    // The header follows the chat's assignee and the stores; while the AI agent answers it shows ALF.
    private val headerBinder = ChatHeaderBinder(null) { profiles, title ->
        val state = if (BotStore.get().bots[userChat?.assigneeId]?.isAi == true) {
            ChatTitleView.State(listOf(AlfProfileEntity), AlfProfileEntity.name)
        } else {
            ChatTitleView.State(profiles, title)
        }
        view.setChatTitleState(SuccessState(state))
    }.also { it.bind(this) }

    init {
        // Messages of this chat that arrive over the socket join the list; the list follows them
        // down only when it was already at the bottom.
        RxBus.bind({ event ->
            if (event is Message && event.chatId == chatId) {
                val onBottom = view.isScrollOnBottom
                adapterModel.addMessage(event)
                if (onBottom) view.scrollToBottom()
            }
            if (event is UserChat && event.id == chatId) {
                onChatChange(event)
            }
            // The typing of the others in the chat, until they stop or TypingManager's stop
            // signal comes.
            if (event is Typing && event.id == chatId) {
                if (event.action == "stop") {
                    typingManager.deregisterStopSignal(event)
                    adapterModel.removeTyping(event)
                } else {
                    typingManager.registerStopSignal(event)
                    adapterModel.upsertTyping(event)
                }
            }
        }, this)
        ApiCaller(Api.getApi().operators)
            .call { ManagerStore.get().operators.set(it.managers) }
            .bind(this)
    }

    /**
     * A chat assigned to a manager not yet in the store brings the manager in.
     */
    private fun onChatChange(userChat: UserChat) {
        this.userChat = userChat
        view.onChatStateChange(userChat)
        headerBinder.setUserChat(userChat)
        userChat.assigneeId?.takeIf { ManagerStore.get().managers[it] == null && BotStore.get().bots[it] == null }?.let { id ->
            ApiCaller(Api.getApi().getManagers(listOf(id)))
                .call { ManagerStore.get().managers.add(it.managers) }
                .bind(this)
        }
    }

    override fun release() {
        super.release()
        typingManager.release()
    }

    override fun fetchMessages() {
        val chatId = chatId ?: return
        view.onStateChange(LoadingState())
        Api.getUserChat(chatId).run(object : RestSubscriber<UserChatRepo>() {
            override fun onSuccess(repo: UserChatRepo) {
                repo.userChat?.let { onChatChange(it) }
                view.onSessionStateChange(repo.session != null)
                repo.channelOperation?.let { view.setChatHeaderOperationTime(ChatTitleView.OperationTime(it.inOperation, it.nextOperatingAt)) }
                Api.getMessages2(chatId, null, FETCH_SIZE, "DESC")
                    .onError { view.onStateChange(ErrorState()) }
                    .call { messagesRepo ->
                        prevPivot = messagesRepo.next
                        adapterModel.setMessages(messagesRepo.messages, failedItems.values, repo.session, null)
                        view.onStateChange(SuccessState(Unit))
                        view.scrollToBottom()
                        ChatAction.read(chatId)
                    }
                    .bind(this@ChatPresenter)
            }

            override fun onError(error: RetrofitException) {
                view.onStateChange(ErrorState())
            }
        })
    }

    override fun fetchPrevMessages() {
        val chatId = chatId ?: return
        val pivot = prevPivot ?: return
        if (fetchingPrev) return
        fetchingPrev = true
        Api.getMessages2(chatId, pivot, FETCH_SIZE, "DESC")
            .onComplete { fetchingPrev = false }
            .call { repo ->
                prevPivot = repo.next
                adapterModel.addMessages(repo.messages, null, null)
            }
            .bind(this)
    }

    override fun startChatFromWaiting() {
        fetchMessages()
    }

    override fun sendText(message: String) {
        send(SendTextItem(chatId, PageSelector.getPage(), message, null))
    }

    private fun send(item: SendTextItem) {
        failedItems.remove(item.requestId)
        adapterModel.addMessageItem(item)
        view.scrollToBottom()
        ChatAction.sendTextMessage(chatId, item, object : RestSubscriber<MessageRepo>() {
            override fun onSuccess(repo: MessageRepo) {
                adapterModel.removeMessageItem(item)
                repo.message?.let { adapterModel.addMessage(it) }
                view.scrollToBottom()
            }

            override fun onError(error: RetrofitException) {
                val failed = item.recreateWithSendingStateOf(SendingState.FAIL)
                failedItems[failed.requestId] = failed
                adapterModel.updateItem(failed)
            }
        })
    }

    override fun removeFailedItem(item: SendItem) {
        failedItems.remove(item.requestId)
        adapterModel.removeMessageItem(item)
    }

    override fun resend(item: SendItem) {
        // A file send comes back under a new request id, so the failed one is dropped first.
        removeFailedItem(item)
        when (val resent = item.recreate()) {
            is SendTextItem -> send(resent)
            is SendFilesItem -> sendFiles(resent)
        }
    }

    override fun uploadFiles(fileItems: List<FileItem>?) {
        if (fileItems.isNullOrEmpty()) return
        sendFiles(SendFilesItem(chatId, PageSelector.getPage(), fileItems))
    }

    /**
     * The row shows the upload while it runs; the stored message with its files replaces it, or
     * it turns into the failed row.
     */
    private fun sendFiles(item: SendFilesItem) {
        val chatManager = ChatManager.get(chatId)
        adapterModel.addMessageItem(item.recreateWithSendingStateOf(SendingState.SENDING))
        view.scrollToBottom()
        ChatAction.sendMultiFilesMessage(
            chatId,
            item,
            { requestId, progress -> chatManager.setUploadProgress(requestId, progress) },
            { requestId, index -> chatManager.setUploadCountProgress(requestId, UploadCountProgress(index, item.filesCount)) },
            object : RestSubscriber<MessageRepo>() {
                override fun onSuccess(repo: MessageRepo) {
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

    override fun cancelSendingFile(item: SendItem) {
        uploads.remove(item.requestId)?.unsubscribe()
        adapterModel.removeMessageItem(item)
    }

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
        val answers = inputs.indices.associateWith { if (values != null && values.containsKey(it)) values[it] else inputs[it].value }
        val errors = inputs.indices
            .filter { inputs[it].required && answers[it]?.toString().isNullOrBlank() }
            .associateWith { ResUtils.getString("ch.form.input.required") }
        adapterModel.setFormErrors(item, errors.takeIf { it.isNotEmpty() })
        if (errors.isNotEmpty()) return

        adapterModel.setFormState(item, FormState.SUBMITTING)
        Api.submitForm(chatId, item.message.id, RequestUtils.form().set("values", answers.mapKeys { it.key.toString() }).create())
            .onError { adapterModel.setFormState(item, FormState.FAILED) }
            .call { repo ->
                repo.message?.let { adapterModel.updateMessage(it) }
                adapterModel.setFormState(item, FormState.DONE)
            }
            .bind(this)
    }

    override fun leaveChat() {
        val chatId = chatId ?: return
        Api.leaveUserChat(chatId)
            .callWithoutResult { view.onCloseHandled() }
            .bind(this)
    }

    // Text-driven command input, commands, actions, translations and footer categories belong to parts of the
    // screen that are not built yet.
    override fun cancelFrontAlf() {}
    override fun textInputChange(text: String) {}
    override fun selectCommand(command: Command) {}
    override fun translateMessage(chatId: String, messageId: String, language: String) {}
    override fun handleCommand(command: Action.Command, trigger: Trigger) {}
    override fun handleWam(wam: Action.Wam) {}
    override fun handleWamEvent(event: WamEvent, appId: String) {}
    override fun cancelCommandMode(maintainCommandName: Boolean) {}
    override fun addCommandParameter(paramDefinition: ParamDefinition) {}
    override fun updateCommandParamState(commandParamState: CommandParamState) {}
    override fun executeCommand() {}
    override fun updateFocusedElement(focusedElement: CommandInputState.FocusedElement) {}
    override fun removeCommandChip(id: String) {}
    override fun selectChoice(choice: Choice) {}
    override fun backPressCommandPlaceholder() {}
    override fun onCommandNextClick() {}
    override fun onHandlingButtonClick(buttonId: String, text: String) {}
    override fun onLanguageChangeToExpectedLanguageClick() {}
    override fun onLanguageSelectResult() {}
    override fun fetchFooterCategories() {}

    private companion object {
        const val FETCH_SIZE = 30
    }
}
