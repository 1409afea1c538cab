/*
 * Runs the chat screen for one chat id: it builds the message list, footer, command overlay and
 * title, wires every row and input callback to a ChatPresenter, and applies what the presenter
 * reports back through the ChatContract.View methods. onCreate finishes all wiring before
 * fetchMessages starts loading. While the socket is ready, the screen stays joined to the chat
 * under its own hashCode; onDestroy leaves under the same key and releases the presenter. Sheets
 * for WAM apps, Alf answer steps and sources open from here.
 */
package io.channel.plugin.android.feature.chat

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.action.ClickTarget
import com.dordavel.channel.plugin.android.action.MarketingAction
import com.dordavel.channel.plugin.android.action.MarketingEmitScope
import com.dordavel.channel.plugin.android.activity.base.BaseActivity
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation
import com.dordavel.channel.plugin.android.activity.chat.ChatAdapter
import com.dordavel.channel.plugin.android.activity.chat.listener.TypingListener
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatInputStateChangedListener
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatTextInputActionListener
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnAttachmentUploadContentActionListener
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnFormActionListener
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnHandlingButtonActionListener
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnMessageActionListener
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnSendingMessageActionListener
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem
import com.dordavel.channel.plugin.android.activity.chat.model.SendFilesItem
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem
import com.dordavel.channel.plugin.android.activity.download.DownloadActivity
import com.dordavel.channel.plugin.android.activity.video.YouTubeFullscreenActivity
import com.dordavel.channel.plugin.android.databinding.ChPluginActivityChatBinding
import com.dordavel.channel.plugin.android.enumerate.LinkType
import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.Reaction
import com.dordavel.channel.plugin.android.model.rest.UserChat
import com.dordavel.channel.plugin.android.util.Executor
import com.dordavel.channel.plugin.android.util.ParseUtils
import com.dordavel.rx.Subscription

import io.channel.plugin.android.activity.photo_album.PhotoAlbumActivity
import io.channel.plugin.android.activity.photo_album.storage.PhotoAlbumStorage
import com.dordavel.channel.plugin.android.activity.photo_picker.PhotoPickerActivity
import com.dordavel.channel.plugin.android.enumerate.SocketStatus
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem
import com.dordavel.channel.plugin.android.selector.SocketSelector
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.view.dialog.bottom_sheet.BaseBottomSheetDialog

import io.channel.plugin.android.feature.app_command.WamControllerWebViewBottomSheet
import io.channel.plugin.android.feature.chat.command.input.CommandInputState
import io.channel.plugin.android.feature.chat.contract.ChatContract
import io.channel.plugin.android.feature.chat.dialog.ReactionsDialog
import io.channel.plugin.android.feature.chat.enumerate.InputMode
import io.channel.plugin.android.feature.chat.model.ActionHandledResult
import io.channel.plugin.android.feature.chat.model.ActionHandlerErrorType
import io.channel.plugin.android.feature.chat.model.toTextSpec
import io.channel.plugin.android.feature.chat.overlay.OverlayState
import io.channel.plugin.android.feature.chat.provider.KeyboardHeightProvider
import io.channel.plugin.android.feature.chat.view.AlfChatTitleView
import io.channel.plugin.android.feature.chat.view.ChatDateIndicatorScrollListener
import io.channel.plugin.android.feature.chat.view.AlfReferenceItemView
import io.channel.plugin.android.feature.chat.view.ChatTitleView
import io.channel.plugin.android.feature.chat.view.footer.ChatInteractionView
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.AlfReference
import io.channel.plugin.android.model.api.WorkflowButton
import io.channel.plugin.android.model.entity.Form
import io.channel.plugin.android.model.entity.ProfileEntity
import io.channel.plugin.android.model.event.Trigger
import io.channel.plugin.android.socket.SocketManager
import io.channel.plugin.android.store.BotStore
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.UrlUtils
import io.channel.plugin.android.view.alf.bottomsheet.AlfThreadBottomSheetOpeningData
import io.channel.plugin.android.model.text.TextSpec
import io.channel.plugin.android.model.web_view.WamEvent
import io.channel.plugin.android.view.alf.bottomsheet.ChAlfThreadBottomSheet
import io.channel.plugin.android.view.loadingbox.model.LoadState
import io.channel.plugin.android.view.loadingbox.model.SuccessState
import io.channel.plugin.android.view.toast.Toast

/**
 * The chat screen: one user chat's messages over the footer, older pages loaded when the list
 * reaches its top, a date indicator while dragging and a new-message alert while scrolled up.
 * Opened with [newIntent].
 */
internal class ChatActivity : BaseActivity(), ChatContract.View {

    /**
     * Bound in onCreate after the layout is set; reading it earlier throws.
     */
    lateinit var binding: ChPluginActivityChatBinding
        private set
    /**
     * Created in onCreate once the chat id is known; onDestroy checks isInitialized because an
     * intent without a chat id leaves it unset.
     */
    lateinit var presenter: ChatPresenter
        private set

    // What a message row's taps and long presses reach. The avatar and a plain tap have no target
    // on this screen.
    private val messageActionListener: OnMessageActionListener = object : OnMessageActionListener {
        override fun onMessageClick(item: ChatMessageItem) {}

        // A long press on one of the user's own messages offers to delete it.
        override fun onMessageLongClick(message: Message): Dialog? =
            if (message.isDeleted || message.personType != "user") null else AlertDialog.Builder(this@ChatActivity)
                .setMessage(R.string.ch_message_delete)
                .setPositiveButton(R.string.ch_message_delete_confirm) { _, _ -> presenter.deleteMessage(message.id) }
                .setNegativeButton(R.string.ch_message_delete_cancel, null)
                .create()

        // Attachment long presses never get a dialog, the same as messages that are not the user's
        // own.
        override fun onAttachmentLongClick(message: Message, file: File): Dialog? = null
        // Long-pressing the reactions lists them in a dialog built fresh on each press.
        override fun onReactionsLongClicked(reactions: List<Reaction>) = ReactionsDialog(this@ChatActivity, reactions).show()
        override fun onAvatarClick(profile: ProfileEntity) {}

        override fun handleTranslation(message: Message) {
            // Does nothing when the message has no chatId; the target language is the current
            // language setting as text.
            presenter.translateMessage(message.chatId ?: return, message.id, SettingsStore.get().language.get().toString())
        }

        // Thinking and streaming taps open the same kind of thread sheet.
        override fun onAlfThinkingClick(openingData: AlfThreadBottomSheetOpeningData) = showAlfThread(openingData)
        override fun onAlfStreamingClick(openingData: AlfThreadBottomSheetOpeningData) = showAlfThread(openingData)
        override fun onAlfReferenceClick(references: List<AlfReference>) = showAlfReferences(references)

        override fun onMarketingAction(message: Message, action: String?, clickTarget: ClickTarget?, qs: String?, marketingEmitScope: MarketingEmitScope) {
            // Chooses which click statistics to send: LEGACY_AND_NEW sends both through one call,
            // NEW_ONLY sends the new stat without the legacy action, and LEGACY_ONLY sends only
            // the legacy event with the action.
            when (marketingEmitScope) {
                MarketingEmitScope.LEGACY_AND_NEW ->
                    MarketingAction.sendClickEvent(message.marketing, action, message.chatId, message.id, clickTarget, qs)
                MarketingEmitScope.NEW_ONLY ->
                    MarketingAction.sendClickEventNewStat(message.marketing, message.chatId, message.id, null, clickTarget, qs)
                MarketingEmitScope.LEGACY_ONLY -> MarketingAction.sendClickEventLegacy(message.marketing, action, message.chatId)
            }
        }

        // A YouTube link plays full screen; other links go to the host first, then the browser.
        override fun onUrlClick(url: String) {
            // A null video id sends the link down the general link action path.
            val videoId = UrlUtils.getYouTubeVideoId(url)
            if (videoId != null) {
                startActivity(Intent(this@ChatActivity, YouTubeFullscreenActivity::class.java).putExtra("EXTRA_YOUTUBE_VIDEO_ID", videoId))
            } else {
                Executor.executeLinkAction(this@ChatActivity, url, LinkType.URL)
            }
        }

        // An image opens the album of the chat's images on it; other files download.
        override fun onAttachmentClick(file: File, message: Message) {
            when {
                file.isImage -> {
                    // Collects every message row now in the adapter, skipping typing, button and
                    // other non-message rows, so the album receives all loaded messages.
                    val messages = (0 until adapter.itemCount).mapNotNull { (adapter.getItem(it) as? ChatMessageItem)?.message }
                    // The messages pass through PhotoAlbumStorage under an id instead of in the
                    // intent, and the file id tells the album which attachment to start on.
                    startActivity(Intent(this@ChatActivity, PhotoAlbumActivity::class.java)
                        .putExtra("storageId", PhotoAlbumStorage.save(messages))
                        .putExtra("attachementId", file.id))
                }
                // A video tapped here plays full screen from position zero; onOpenVideoClick
                // passes its own start time.
                file.isVideo -> Executor.startFullScreenVideo(this@ChatActivity, file, 0)
                else -> startActivity(Intent(this@ChatActivity, DownloadActivity::class.java)
                    .putExtra("url", file.url)
                    .putExtra("filename", file.name))
            }
        }

        override fun onOpenVideoClick(video: File, startAt: Long) = Executor.startFullScreenVideo(this@ChatActivity, video, startAt)

        override fun onActionButtonClick(messageId: String, action: Action) {
            // Command actions go to the presenter marked as triggered by a message, WAM actions go
            // to the presenter, and Web actions open their url through the link button handler.
            when (action) {
                is Action.Command -> presenter.handleCommand(action, Trigger.Message)
                is Action.Wam -> presenter.handleWam(action)
                is Action.Web -> Executor.handleLinkButtonAction(this@ChatActivity, action.attributes.url)
            }
        }
    }

    /**
     * Rows report form edits, sends and uploads here; form values live in the adapter's cache
     * until they are submitted.
     */
    val adapter: ChatAdapter = ChatAdapter(messageActionListener, object : OnFormActionListener {
        // Every edit updates the adapter's cache, which both submit and retry read, so a retry
        // sends the latest values.
        override fun onFormValuesChange(item: ChatMessageItem, values: Map<Int, Any>) = adapter.updateCachedFormValues(item, values)
        override fun onSubmitForm(item: ChatMessageItem, form: Form) = presenter.submitForm(item, form, adapter.getCachedFormValues(item))
        override fun onRetryForm(item: ChatMessageItem) {
            // Retry does nothing when the message no longer carries a form.
            item.message.form?.let { presenter.submitForm(item, it, adapter.getCachedFormValues(item)) }
        }
        override fun onFormErrorReset(item: ChatMessageItem, index: Int) = adapter.resetFormError(item, index)
    }, object : OnSendingMessageActionListener {
        override fun onResendClick(item: SendItem) = presenter.resend(item)
        override fun onRemoveClick(item: SendItem) = presenter.removeFailedItem(item)
    }, object : OnAttachmentUploadContentActionListener {
        // A null item is ignored, for both cancel and upload retry.
        override fun onCancelClick(item: SendFilesItem?) {
            item?.let { presenter.cancelSendingFile(it) }
        }

        override fun onUploadFileFailClick(item: SendFilesItem?) {
            item?.let { presenter.resend(it) }
        }
    }, OnHandlingButtonActionListener { buttonId, buttonName -> presenter.onHandlingButtonClick(buttonId, buttonName) })

    override fun onCreate(): Boolean {
        // Returns false before any layout is set when the intent has no chat id.
        val chatId = intent.getStringExtra(EXTRA_CHAT_ID) ?: return false
        // init sets the layout, so the root can only be found after it.
        init(R.layout.ch_plugin_activity_chat)
        binding = ChPluginActivityChatBinding.bind(findViewById(R.id.ch_chatRoot))
        // The lazy titleView is first created here; the exit button's taps reach onButtonClick.
        initNavigation().activateBackpress().setCustomTitle(titleView).addButton(GlobalNavigation.Button.EXIT)

        // The footer rises with the keyboard (its height change moves the list's bottom too).
        keyboardHeightProvider = KeyboardHeightProvider(this).apply {
            addKeyboardListener(object : KeyboardHeightProvider.KeyboardListener {
                override fun onKeyboardHeightChanged(height: Int) {
                    // Negative heights are clamped, so a reported -5 pads by 0.
                    binding.chBottomLayoutChat.setPadding(0, 0, 0, height.coerceAtLeast(0))
                }
            })
        }

        with(binding) {
            chRecyclerViewChat.layoutManager = LinearLayoutManager(this@ChatActivity)
            chRecyclerViewChat.adapter = adapter
            chRecyclerViewChat.addOnScrollListener(ChatDateIndicatorScrollListener(chViewChatDateIndicator, adapter))
            chRecyclerViewChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // canScrollVertically(-1) is false once the top is reached; this runs on every
                    // scroll callback there, so the presenter can be asked more than once.
                    if (!recyclerView.canScrollVertically(-1)) presenter.fetchPrevMessages()
                    // Reaching the bottom hides the alert, so it only shows while the user is
                    // scrolled up.
                    if (isScrollOnBottom) chViewNewMessageAlert.hide()
                }
            })
            chBottomLayoutChat.setRecyclerView(chRecyclerViewChat)
            // Tapping the alert scrolls to the last row, which also hides it.
            chViewNewMessageAlert.setOnClickListener { scrollToBottom() }
        }

        // A message added at the end while the list is scrolled up raises the alert instead of
        // moving the list (older pages go in at the top, reloads are not inserts; typing and button
        // rows are no messages).
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // An insert ends at the list's end when positionStart plus itemCount equals the
                // new count: one message at 9 in a list of 10 gives 9 + 1 = 10 and shows the
                // alert, while a page of 20 at 0 in a list of 30 gives 20 and does not.
                if (positionStart + itemCount == adapter.itemCount && !isScrollOnBottom && adapter.getItem(adapter.itemCount - 1) is ChatMessageItem) {
                    binding.chViewNewMessageAlert.show()
                }
            }
        })

        // Created after the observer is registered, so rows the presenter adds to the adapter are
        // seen by it.
        presenter = ChatPresenter(this, adapter, chatId)

        with(binding.chViewChatInteraction.textInputView) {
            // The input view learns the chat id before its listeners are set.
            initUserChat(chatId)
            chatInteractionActionListener = object : ChatTextInputActionListener {
                // The picker's answer comes back in onActivityResult under PHOTO_PICKER_REQUEST.
                override fun onAttachmentButtonClick() = this@ChatActivity
                    .startActivityForResult(Intent(this@ChatActivity, PhotoPickerActivity::class.java), PHOTO_PICKER_REQUEST)
                override fun onCancelFrontAlf() = presenter.cancelFrontAlf()
                override fun onSendClick(message: String) = presenter.sendText(message)
            }
            // Text changes and typing state go straight to the presenter.
            chatInputStateChangedListener = ChatInputStateChangedListener { presenter.textInputChange(it) }
            typingListener = TypingListener { presenter.isTyping = it }
        }

        // The chat's live events come while the screen is joined to it; it joins each time the
        // socket is ready, since a new connection holds no joins.
        SocketSelector.bindSocket { status ->
            if (status == SocketStatus.READY) {
                // The previous join is dropped before joining again, so one join subscription is
                // held at a time; its results and errors are both ignored.
                joinSubscription?.unsubscribe()
                // The join is keyed by this activity's hashCode, the same key onDestroy leaves
                // with.
                joinSubscription = SocketManager.get().join(chatId, hashCode()).subscribe({}, {})
            }
        }.bind(this)

        // Can only be set once the presenter exists.
        binding.chViewChatInteraction.commandInputView.presenter = presenter
        binding.chViewChatOverlay.layoutManager = LinearLayoutManager(this)
        // The overlay list's rows come from setOverlayState.
        binding.chViewChatOverlay.adapter = overlayAdapter

        // Loading starts last, once every listener and view is wired.
        presenter.fetchMessages()
        return true
    }

    /**
     * The current socket join, replaced on each READY status.
     */
    private var joinSubscription: Subscription? = null
    /**
     * Created on first use in onCreate and reused by later title updates, so avatar loads stay on
     * one view.
     */
    private val titleView by lazy { ChatTitleView(this) }
    /**
     * Built only when a chat's sole profile is AlfProfileEntity.
     */
    private val alfTitleView by lazy { AlfChatTitleView(this) }
    /**
     * Stays null when onCreate returns early, so onResume and onPause skip it.
     */
    private var keyboardHeightProvider: KeyboardHeightProvider? = null

    override fun onResume() {
        super.onResume()
        // Keyboard measuring follows the resumed state of the screen.
        keyboardHeightProvider?.onResume()
    }

    override fun onPause() {
        super.onPause()
        keyboardHeightProvider?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped when onCreate returned early, since nothing was joined or created then.
        if (::presenter.isInitialized) {
            joinSubscription?.unsubscribe()
            // Leaves under the same hashCode key the join used; a null chatId leaves nothing.
            presenter.chatId?.let { SocketManager.get().leave(it, hashCode()) }
            presenter.release()
        }
    }

    // The picker answers with result code 12 and the chosen files under PHOTO_INTENT_KEY.
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request or result codes are ignored; a missing data intent passes null to
        // uploadFiles.
        if (requestCode == PHOTO_PICKER_REQUEST && resultCode == 12) {
            presenter.uploadFiles(data?.getParcelableArrayListExtra<FileItem>("PHOTO_INTENT_KEY"))
        }
    }

    /**
     * True when the content is taller than the list in either direction.
     */
    override val isScrollable: Boolean
        get() = binding.chRecyclerViewChat.canScrollVertically(-1) || binding.chRecyclerViewChat.canScrollVertically(1)

    /**
     * Also true when the list cannot scroll at all, for example when it is short or empty.
     */
    override val isScrollOnBottom: Boolean
        get() = !binding.chRecyclerViewChat.canScrollVertically(1)

    override fun onStateChange(state: LoadState<Unit>) {
        binding.chLoaderChat.setLoadState(state)
    }

    // While the AI agent has the chat, the footer says that answers may be written by AI.
    override fun onChatStateChange(userChat: UserChat) {
        // An assignee that is missing from BotStore, or null, counts as not AI.
        binding.chViewChatInteraction.textInputView.setAiInformation(BotStore.get().bots[userChat.assigneeId]?.isAi == true)
    }

    override fun setChatTitleState(loadState: LoadState<ChatTitleView.State>) {
        // Loading and failure states leave the current title as it is.
        val state = (loadState as? SuccessState<ChatTitleView.State>)?.data ?: return
        // Only a single profile equal to AlfProfileEntity switches the title; two or more profiles
        // keep the regular title.
        if (state.profiles.singleOrNull() == AlfProfileEntity) {
            navigation.setCustomTitle(alfTitleView)
        } else {
            // Put in first: putting the view in again detaches it, which clears the avatar loads that setState starts.
            navigation.setCustomTitle(titleView)
            titleView.setState(state)
        }
    }

    override fun setChatHeaderOperationTime(operationTime: ChatTitleView.OperationTime) {
        titleView.setOperationTime(operationTime)
    }

    override fun onButtonClick(button: GlobalNavigation.Button) {
        // Exit asks the presenter to leave; the screen finishes only when onCloseHandled is
        // called.
        if (button == GlobalNavigation.Button.EXIT) presenter.leaveChat() else super.onButtonClick(button)
    }

    override fun onCloseHandled() {
        finish()
    }

    override fun scrollToTop() {
        binding.chRecyclerViewChat.scrollToPosition(0)
    }

    override fun scrollToBottom() {
        // The guard avoids scrolling to position -1 on an empty list; the alert hides either way.
        if (adapter.itemCount > 0) binding.chRecyclerViewChat.scrollToPosition(adapter.itemCount - 1)
        binding.chViewNewMessageAlert.hide()
    }

    override fun setTextInput(message: String) {
        binding.chViewChatInteraction.textInputView.setText(message)
    }

    override fun setCommandButtonAvailable(available: Boolean) {
        binding.chViewChatInteraction.textInputView.setCommandButtonAvailable(available)
    }

    override fun requestTextInputFocus() {
        binding.chViewChatInteraction.textInputView.requestTextInputFocus()
    }

    override fun setFrontAlfStatus(isStart: Boolean) {
        binding.chViewChatInteraction.textInputView.setFrontAlfButtonStatus(isStart)
    }

    /** An AI answer's steps, from a tap on its thinking or streaming view. */
    fun showAlfThread(openingData: AlfThreadBottomSheetOpeningData) {
        // Each tap builds and shows a new sheet.
        ChAlfThreadBottomSheet(this, openingData).show()
    }

    /** An answer's sources, each opening its page. */
    fun showAlfReferences(references: List<AlfReference>) {
        val sheet = BaseBottomSheetDialog(this)
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        references.forEach { reference ->
            list.addView(AlfReferenceItemView(this).apply {
                setAlfReference(reference)
                setOnClickListener {
                    // The sheet closes before the source page opens through the link action.
                    sheet.dismiss()
                    Executor.executeLinkAction(this@ChatActivity, reference.publishedUrl, LinkType.URL)
                }
            })
        }
        // The list sits in a ScrollView, so a long source list can scroll inside the sheet.
        sheet.addContentView(ScrollView(this).apply { addView(list) })
        sheet.show()
    }

    /** The open WAM sheet; its file chooser answers through [wamFileChooser]. */
    var wamSheet: WamControllerWebViewBottomSheet? = null
        private set
    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity is started.
     */
    private val wamFileChooser = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // A result that arrives with no open sheet is dropped.
        wamSheet?.handleFileUploadIntent(it.resultCode, it.data)
    }

    override fun onWamActionHandled(result: ActionHandledResult.Success.Wam) {
        // Any earlier sheet is dismissed, so only one WAM sheet is open at a time.
        wamSheet?.dismiss()
        // A Close event dismisses the sheet only when its wamId matches this action's; every event
        // still reaches the presenter with its app id.
        wamSheet = WamControllerWebViewBottomSheet(
            this,
            result.appId,
            result.data,
            onFileChooserShow = { wamFileChooser.launch(it) },
            onWamEventReceive = { event, appId ->
                if (event is WamEvent.Close && event.wamId == result.wamId) wamSheet?.dismiss()
                presenter.handleWamEvent(event, appId)
            },
        ).also { it.show() }
    }

    override fun onWebActionHandled(url: String) {
        Executor.executeLinkAction(this, url, LinkType.URL)
    }

    override fun onActionErrorHandled(errorType: ActionHandlerErrorType) {
        // Translate specs resolve their key through ResUtils, plain specs show their text, and a
        // null result shows no toast.
        when (val text = errorType.toTextSpec()) {
            is TextSpec.Translate -> ResUtils.getString(this, text.key)
            is TextSpec.Plain -> text.text
        }?.let { Toast.showMessage(this, it) }
    }

    override fun onChatInteractionStateChange(state: ChatInteractionView.State) {
        binding.chViewChatInteraction.setState(state)
    }

    override fun onInputModeChange(inputMode: InputMode) {
        binding.chViewChatInteraction.setInputMode(inputMode)
    }

    override fun onCommandStateChange(commandInputState: CommandInputState) {
        binding.chViewChatInteraction.commandInputView.setState(commandInputState)
    }

    /** The card over the list: the matching commands or the focused parameter's choices; a tap picks one. */
    override fun setOverlayState(overlayState: OverlayState?) {
        // Command rows read "/" plus the name and an optional description: name "help" with
        // description "Show help" gives "/help Show help", and no description gives "/help".
        overlayAdapter.rows = when (overlayState) {
            is OverlayState.Commands -> overlayState.commands.map { command ->
                "/" + command.defaultName + (command.defaultDescription?.let { " $it" } ?: "") to { presenter.selectCommand(command) }
            }
            is OverlayState.Choices -> overlayState.choices.map { choice -> choice.name to { presenter.selectChoice(choice) } }
            // No overlay state clears the rows.
            null -> emptyList()
        }
        // The card stands over the footer.
        (binding.chLayoutChatOverlay.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = binding.chBottomLayoutChat.height
        // A null state hides the card; any other state shows it, even with no rows.
        binding.chLayoutChatOverlay.isVisible = overlayState != null
    }

    private val overlayAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // Each row pairs its label with the action a tap runs; assigning a new list redraws every
        // row.
        var rows: List<Pair<String, () -> Unit>> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount() = rows.size

        // Each row is a bare TextView; the padding values are pixels.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            TextView(parent.context).apply { setPadding(24, 16, 24, 16) }
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = rows[position].first
            // The tap reads the row list at tap time, by the position it was bound at.
            holder.itemView.setOnClickListener { rows[position].second() }
        }
    }

    // A popup's action button opened this chat to run its app action here, once.
    override fun onHandlePopupAction() {
        // Returns when no popup action was passed.
        val json = intent.getStringExtra(EXTRA_POPUP_ACTION) ?: return
        // Removing the extra means a later call finds nothing and cannot run the action twice.
        intent.removeExtra(EXTRA_POPUP_ACTION)
        // The JSON is parsed with the custom Gson into an Action and takes the same path as a
        // message's action button, with an empty message id.
        messageActionListener.onActionButtonClick("", ParseUtils.getCustomGson().fromJson(json, Action::class.java))
    }
    // The first commit names these and no more (Session holds no fields, no layout has a waiting or
    // start-chat state; the handling buttons show as the list's row): they do nothing here.
    override fun onHandlingButtonsChange(buttons: List<WorkflowButton>?) {}
    override fun onSessionStateChange(exist: Boolean) {}

    companion object {
        /**
         * onCreate requires this key.
         */
        const val EXTRA_CHAT_ID = "chatId"
        /**
         * Holds an Action as JSON, which onHandlePopupAction reads once.
         */
        const val EXTRA_POPUP_ACTION = "popupAction"
        /**
         * The photo picker's request code, checked in onActivityResult.
         */
        private const val PHOTO_PICKER_REQUEST = 12

        /**
         * Builds an intent that carries only the chat id, with no popup action.
         */
        @JvmStatic
        fun newIntent(context: Context, chatId: String): Intent =
            Intent(context, ChatActivity::class.java).putExtra(EXTRA_CHAT_ID, chatId)
    }
}
