/*
 * A chat footer text input that blurs the activity content behind it and swaps between attach,
 * send, command and stop buttons based on the text and on whether the stop button is showing.
 * Every text change picks the buttons from the end-stripped text and notifies the typing and state
 * listeners. Once a chat id is set, a non-empty change also sends a "start" typing event and
 * restarts a 15-second timer that sends "stop". While the view is shown, the text and Text input
 * mode are saved per chat in TypingTextSaveStore. Detaching cancels the timer and sends "stop" at
 * once.
 */
package io.channel.plugin.android.feature.chat.view.footer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewPropertyAnimator
import android.view.animation.PathInterpolator

import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.dordavel.channel.plugin.android.activity.chat.listener.TypingListener
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatInputStateChangedListener
import com.dordavel.channel.plugin.android.activity.chat.listener.view.ChatTextInputActionListener
import com.dordavel.channel.plugin.android.databinding.ChPluginChatTextInputBinding
import com.dordavel.channel.plugin.android.model.etc.Typing
import com.dordavel.channel.plugin.android.util.io.Keyboard
import com.dordavel.channel.plugin.android.util.lang.StringUtils
import com.dordavel.rx.Observable
import com.dordavel.rx.Subscription
import com.dordavel.rx.android.schedulers.AndroidSchedulers
import com.dordavel.rx.schedulers.Schedulers

import io.channel.libs.blurview.RenderScriptBlur
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.feature.chat.enumerate.InputMode
import io.channel.plugin.android.selector.ColorSelector
import io.channel.plugin.android.socket.SocketManager
import io.channel.plugin.android.store.TypingTextSaveStore

import java.util.concurrent.TimeUnit

/**
 * The context must be an Activity, because init casts it to find the root content view used as the
 * blur source.
 */
internal class ChatTextInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
): BaseView<ChPluginChatTextInputBinding>(context, attrs) {
    /**
     * Assigned only while still null (see initUserChat). While it is null, text changes send no
     * typing events and save nothing.
     */
    private var userChatId: String? = null
    /**
     * Pending 15-second "stop" timer. It is cancelled and replaced on each text change while a
     * chat id is set.
     */
    private var typingSubscription: Subscription? = null
    var typingListener: TypingListener? = null
    /**
     * The command button shows only when this is true, the field is empty and the stop button is
     * gone.
     */
    private var commandButtonAvailable: Boolean = false

    override fun getBindingLifecycle(): BindingLifecycle {
        return BindingLifecycle.VIEW
    }

    override fun initBinding(): ChPluginChatTextInputBinding {
        // attachToParent is true, so the inflated layout becomes this view's child here.
        return ChPluginChatTextInputBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
    }

    var chatInteractionActionListener: ChatTextInputActionListener? = null
    var chatInputStateChangedListener: ChatInputStateChangedListener? = null

    init {
        with(binding) {
            // Blurs the activity's root content view. With auto update on, the blur follows the
            // content behind it as that content changes.
            chLayoutChatInputBackground
                .setupWith(
                    (context as Activity)
                        .findViewById(android.R.id.content)
                )
                .setBlurAlgorithm(RenderScriptBlur(context))
                .setBlurRadius(15f)
                .setBlurAutoUpdate(true)
                .setHasFixedTransformationMatrix(false)

            chButtonChatInputAttach.setOnClickListener {
                chatInteractionActionListener?.onAttachmentButtonClick()
            }

            // setFrontAlfButtonStatus(false) acts only because the stop button is visible at this
            // point. It hides the stop button and restores the normal buttons from the current
            // text.
            chButtonChatInputFrontAlfStop.setOnClickListener {
                chatInteractionActionListener?.onCancelFrontAlf()
                setFrontAlfButtonStatus(false)
            }

            chButtonChatInputSend.setOnClickListener {
                // Only the end of the text is stripped, so leading text is kept.
                val message = StringUtils.stripEnd(chEditChatInput.getString(), null)
                if (!TextUtils.isEmpty(message)) {
                    chatInteractionActionListener?.onSendClick(message)
                }
                // The field is cleared even when nothing was sent, so an input that strips to
                // empty is discarded.
                chEditChatInput.setText("")
            }

            // Send and stop share one colour set, so they look alike when they swap places.
            ColorSelector
                .bindFormSubmitButtonColorSet(context) { (textColor, backColor) ->
                    chButtonChatInputSend.backColor = backColor
                    chButtonChatInputSend.contentColor = textColor
                    chButtonChatInputFrontAlfStop.backColor = backColor
                    chButtonChatInputFrontAlfStop.contentColor = textColor
                }
                .bind(this@ChatTextInputView)

            // Attach and send are chosen from the stripped text. Command uses the field's own
            // isEmpty, and the typing listener gets the raw text. All three stay hidden while the
            // stop button is visible.
            chEditChatInput.setWatchedTextChangedListener(
                onChanged = {
                    val text = StringUtils.stripEnd(it, null)
                    val isFlowChatNotVisible = chButtonChatInputFrontAlfStop.isGone
                    val isTextValid = !TextUtils.isEmpty(text)

                    chButtonChatInputAttach.isVisible = !isTextValid && isFlowChatNotVisible
                    chButtonChatInputSend.isVisible = isTextValid && isFlowChatNotVisible
                    chButtonChatInputCommand.isVisible = chEditChatInput.isEmpty() && commandButtonAvailable && isFlowChatNotVisible

                    typingListener?.onTypingStateChange(!TextUtils.isEmpty(it))

                    userChatId?.apply {
                        // Cancelling first leaves only the newest change's timer alive. Otherwise
                        // an older timer could send "stop" while the user is still typing.
                        removeTypingSubscription()

                        // "start" is sent on every non-empty change, not only the first. An empty
                        // field sends "stop" at once, with no timer.
                        if (!TextUtils.isEmpty(it)) {
                            SocketManager.get()
                                .typing(Typing.create("start", this))

                            // Stop the typing indicator after a period without changes
                            typingSubscription = Observable
                                .timer(15L, TimeUnit.SECONDS)
                                .onBackpressureBuffer()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe {
                                    // Runs only if no later change cancelled this timer, so "stop"
                                    // goes out 15 seconds after the last non-empty change.
                                    SocketManager.get()
                                        .typing(
                                            Typing.create(
                                                "stop",
                                                this
                                            )
                                        )
                                }
                        } else {
                            // 보내는 메시지 없는 경우
                            SocketManager.get()
                                .typing(Typing.create("stop", this))
                        }

                        // Changes made while the view is not shown are not written to the store,
                        // so the saved draft and mode keep their earlier values.
                        if (isShown) {
                            TypingTextSaveStore.get().savedInputModes.upsert(
                                Pair(
                                    this,
                                    InputMode.Text
                                )
                            )
                            TypingTextSaveStore.get().savedTexts.upsert(
                                Pair(
                                    this,
                                    it
                                )
                            )
                        }
                    }

                    chatInputStateChangedListener?.onChatInputStateChanged(it)
                }
            )

            chButtonChatInputCommand.setOnClickListener {
                // Inserts at position 0, before any existing text. For example, "help" becomes
                // "/help".
                chEditChatInput.text?.insert(0, "/")
            }
        }
    }

    /**
     * Only a live subscription is cancelled and cleared. One that is already unsubscribed stays in
     * the field until the next assignment replaces it.
     */
    private fun removeTypingSubscription() {
        if (typingSubscription != null && !typingSubscription!!.isUnsubscribed) {
            typingSubscription!!.unsubscribe()
            typingSubscription = null
        }
    }

    fun setText(text: String) {
        with(binding) {
            chEditChatInput.setText(text)
            // Moves the caret to the end of the new text.
            chEditChatInput.setSelection(text.length)
        }
    }

    fun setHintText(hintText: String) {
        with(binding) {
            chEditChatInput.hint = hintText
        }
    }

    fun closeKeyboard() {
        with(binding) {
            Keyboard.close(context, chEditChatInput)
        }
    }

    /**
     * Takes effect only while no chat id is set. Passing null leaves it unset, so a later call can
     * still set it.
     */
    fun initUserChat(userChatId: String?) {
        with(binding) {
            if (this@ChatTextInputView.userChatId == null) {
                this@ChatTextInputView.userChatId = userChatId
                // A saved draft is restored only into an empty field, so text typed already is
                // never overwritten.
                if (chEditChatInput.isEmpty()) {
                    TypingTextSaveStore.get().savedTexts.get(userChatId)?.second?.let {
                        chEditChatInput.setText(it)
                    }
                }
            }
        }
    }

    /**
     * Updates the command button at once, using the field's emptiness and the new flag.
     */
    fun setCommandButtonAvailable(available: Boolean) {
        commandButtonAvailable = available
        binding.chButtonChatInputCommand.isVisible = binding.chEditChatInput.isEmpty() && available
    }

    /**
     * Showing is immediate. Hiding slides the content and the info text down by the info height,
     * then resets both translations and hides the info.
     */
    fun setAiInformation(visibility: Boolean) {
        if (visibility) {
            binding.chTextChatAiInformation.isVisible = true
        } else {
            val viewHeight = binding.chTextChatAiInformation.height.toFloat()

            // Skips hiding if an animation is already running on the info view, or if the view is
            // already hidden.
            if (!binding.chTextChatAiInformation.hasTransientState()) {
                if (binding.chTextChatAiInformation.isVisible) {
                    binding.chLayoutChatInputContent.animate()
                        .setAiInformationHidingAnimation(viewHeight)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                binding.chLayoutChatInputContent.translationY = 0f
                            }
                        })
                        .start()
                    binding.chTextChatAiInformation.animate()
                        .setAiInformationHidingAnimation(viewHeight)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                binding.chTextChatAiInformation.isVisible = false
                                binding.chTextChatAiInformation.translationY = 0f
                            }
                        })
                        .start()
                }
            }
        }
    }

    /**
     * Shared settings for both hiding animations: a 300 ms slide by viewHeight with an ease-out
     * path curve.
     */
    private fun ViewPropertyAnimator.setAiInformationHidingAnimation(viewHeight: Float): ViewPropertyAnimator {
        return this.setDuration(300L)
            .translationY(viewHeight)
            .setInterpolator(PathInterpolator(0.3f, 0f, 0f, 1f))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A pending timer would otherwise still fire after detach, so it is cancelled here and
        // "stop" is sent right away.
        removeTypingSubscription()

        userChatId?.let {
            SocketManager.get().typing(Typing.create("stop", it))
        }
    }

    fun requestTextInputFocus() {
        binding.chEditChatInput.requestFocus()
        // Opening the keyboard is posted so it runs after the focus request has been handled.
        binding.chEditChatInput.post {
            Keyboard.open(context, binding.chEditChatInput)
        }
    }

    /**
     * Starting always switches to the stop button only. Stopping acts only if the stop button is
     * currently visible, then picks attach or send from the field's emptiness. The command button
     * also needs commandButtonAvailable.
     */
    fun setFrontAlfButtonStatus(isStart: Boolean) {
        val isFlowChatNotVisible = binding.chButtonChatInputFrontAlfStop.isGone

        // When the stop button is already gone and isStart is false, nothing changes, so the
        // current buttons stay as they are.
        if (!isFlowChatNotVisible || isStart) {
            if (isStart) {
                binding.chButtonChatInputFrontAlfStop.isVisible = true
                binding.chButtonChatInputAttach.isVisible = false
                binding.chButtonChatInputSend.isVisible = false
                binding.chButtonChatInputCommand.isVisible = false
            } else {
                binding.chButtonChatInputFrontAlfStop.isVisible = false

                val isTextValid = binding.chEditChatInput.isEmpty().not()
                binding.chButtonChatInputAttach.isVisible = !isTextValid
                binding.chButtonChatInputSend.isVisible = isTextValid
                binding.chButtonChatInputCommand.isVisible = !isTextValid && commandButtonAvailable
            }
        }
    }
}
