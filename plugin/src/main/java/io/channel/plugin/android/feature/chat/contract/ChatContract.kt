/*
 * Defines the contract between the chat screen's View and its Presenter, with no implementation
 * here. The View calls Presenter methods with user input: fetching messages, sending text,
 * uploading files, submitting forms, handling actions, building and running commands, and tapping
 * workflow buttons. Presenter outcomes reach the View through its callbacks for load, chat,
 * session, input-mode, command, title and overlay state. The View exposes two read-only scroll
 * properties. The Presenter exposes a mutable typing flag and a nullable chat id.
 */
package io.channel.plugin.android.feature.chat.contract

import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem
import com.dordavel.channel.plugin.android.contract.BaseAdapterPresenter
import com.dordavel.channel.plugin.android.contract.BaseView
import com.dordavel.channel.plugin.android.model.rest.UserChat
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem
import io.channel.plugin.android.base.contract.BasePresenterContract
import io.channel.plugin.android.feature.chat.command.input.CommandInputState
import io.channel.plugin.android.feature.chat.command.input.CommandParamState
import io.channel.plugin.android.feature.chat.enumerate.InputMode
import io.channel.plugin.android.feature.chat.model.ActionHandledResult
import io.channel.plugin.android.feature.chat.model.ActionHandlerErrorType
import io.channel.plugin.android.feature.chat.overlay.OverlayState
import io.channel.plugin.android.feature.chat.view.ChatTitleView
import io.channel.plugin.android.feature.chat.view.footer.ChatInteractionView
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Choice
import io.channel.plugin.android.model.api.Command
import io.channel.plugin.android.model.api.ParamDefinition
import io.channel.plugin.android.model.api.WorkflowButton
import io.channel.plugin.android.model.entity.Form
import io.channel.plugin.android.model.event.Trigger
import io.channel.plugin.android.model.web_view.WamEvent
import io.channel.plugin.android.view.loadingbox.model.LoadState

internal interface ChatContract {
    interface View: BaseView {

        /**
         * These scroll properties are read-only, so a presenter can only read them; it moves the
         * list through scrollToTop or scrollToBottom.
         */
        val isScrollable: Boolean
        val isScrollOnBottom: Boolean

        fun onStateChange(state: LoadState<Unit>)
        fun onChatStateChange(userChat: UserChat)
        fun onChatInteractionStateChange(state: ChatInteractionView.State)
        fun onHandlePopupAction()
        /**
         * A null list is allowed as a separate value from an empty one; the interface does not say
         * how each is shown.
         */
        fun onHandlingButtonsChange(buttons: List<WorkflowButton>?)
        /**
         * Only the Wam success variant of ActionHandledResult reaches the view here; web results
         * come as a bare URL, and failures come only as an ActionHandlerErrorType.
         */
        fun onWamActionHandled(result: ActionHandledResult.Success.Wam)
        fun onWebActionHandled(url: String)
        fun onActionErrorHandled(errorType: ActionHandlerErrorType)
        fun onCloseHandled()
        fun setTextInput(message: String)
        fun setCommandButtonAvailable(available: Boolean)
        fun requestTextInputFocus()
        fun setFrontAlfStatus(isStart: Boolean)
        fun scrollToTop()
        fun scrollToBottom()
        fun setChatTitleState(loadState: LoadState<ChatTitleView.State>)
        fun setChatHeaderOperationTime(operationTime: ChatTitleView.OperationTime)
        fun onSessionStateChange(exist: Boolean)
        /**
         * Null is an accepted value here, separate from every OverlayState.
         */
        fun setOverlayState(overlayState: OverlayState?)
        fun onInputModeChange(inputMode: InputMode)
        fun onCommandStateChange(commandInputState: CommandInputState)
    }

    interface Presenter : BaseAdapterPresenter, BasePresenterContract {
        /**
         * Declared as var, so callers may both read and set the typing flag.
         */
        var isTyping: Boolean
        /**
         * Nullable, so callers must handle a presenter that has no chat id; translateMessage takes
         * its own chatId instead of reading this one.
         */
        val chatId: String?

        fun fetchMessages()
        fun fetchPrevMessages()
        fun startChatFromWaiting()

        fun sendText(message: String)
        fun cancelFrontAlf()
        fun uploadFiles(fileItems: List<FileItem>?)
        /**
         * The values map is keyed by Int, may itself be null, and may hold null entries.
         */
        fun submitForm(item: ChatMessageItem, form: Form, values: Map<Int, Any?>?)
        fun cancelSendingFile(item: SendItem)
        fun removeFailedItem(item: SendItem)
        fun resend(item: SendItem)
        fun deleteMessage(messageId: String)
        fun leaveChat()
        fun textInputChange(text: String)

        /**
         * Commands Chat
         */
        fun selectCommand(command: Command)

        /**
         * Translate Message
         */
        fun translateMessage(chatId: String, messageId: String, language: String)

        /**
         * Actions Handling
         */
        fun handleCommand(command: Action.Command, trigger: Trigger)
        fun handleWam(wam: Action.Wam)
        fun handleWamEvent(event: WamEvent, appId: String)

        // Command input related functions
        fun cancelCommandMode(maintainCommandName: Boolean)
        /**
         * These calls build up command input state before executeCommand; the interface itself
         * enforces no order between them.
         */
        fun addCommandParameter(paramDefinition: ParamDefinition)
        fun updateCommandParamState(commandParamState: CommandParamState)
        fun executeCommand()
        fun updateFocusedElement(focusedElement: CommandInputState.FocusedElement)
        fun removeCommandChip(id: String)
        fun selectChoice(choice: Choice)
        fun backPressCommandPlaceholder()

        fun onCommandNextClick()

        /**
         * Handling Buttons
         */
        fun onHandlingButtonClick(buttonId: String, text: String)

        fun onLanguageChangeToExpectedLanguageClick()
        fun onLanguageSelectResult()

        // FooterCategories
        fun fetchFooterCategories()
    }
}
