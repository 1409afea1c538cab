/*
 * Shows one popup message at a time, as either a bubble or a full-screen view, each built on first
 * use and reused afterwards. showPopup may ring an alarm, then picks the view by Type and hides
 * the other kind. setListener must run before the first popup is shown, because each new child
 * view wires its click handlers to that listener. A new Appearance discards both children so the
 * next popup builds fresh ones. Closing clears the stored popup message, records the close and
 * usually marks the chat read.
 */
package io.channel.plugin.android.presentation.feature.popup.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.dordavel.channel.plugin.android.action.UserAction
import com.dordavel.channel.plugin.android.global.Api
import com.dordavel.channel.plugin.android.global.PrefSupervisor
import com.dordavel.channel.plugin.android.util.AlarmCenter
import com.dordavel.channel.plugin.android.view.listener.OnPopupClickListener
import io.channel.plugin.android.model.enumerate.AlertLevel
import io.channel.plugin.android.model.etc.PopupMessage
import io.channel.plugin.android.open.model.Appearance
import io.channel.plugin.android.open.option.BubbleOption
import io.channel.plugin.android.presentation.common.message.model.MessageContentItem
import io.channel.plugin.android.store.PopupStore
import io.channel.plugin.android.view.base.ChFrameLayout

internal class PopupContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChFrameLayout(context, attrs, defStyleAttr) {
    sealed class Type {
        data class Bubble(val bubbleOption: BubbleOption) : Type()
        object Full : Type()
    }

    /**
     * Reading this before setListener throws UninitializedPropertyAccessException, which happens
     * when the first child view is built.
     */
    private lateinit var listener: OnPopupClickListener

    // View Holders (created lazily)
    private var bubblePopupView: BubblePopupView? = null
    private var fullScreenPopupView: FullScreenPopupView? = null

    private var latestAppearance: Appearance? = null

    fun setListener(listener: OnPopupClickListener) {
        this.listener = listener
    }

    fun updatePopupViewsByAppearance(appearance: Appearance) {
        if (latestAppearance != appearance) {
            latestAppearance = appearance
            // Detaching the views and nulling the references go together: nulling alone would
            // leave stale views attached, and detaching alone would reuse views that are no longer
            // shown.
            removeAllViews()
            bubblePopupView = null
            fullScreenPopupView = null
        }
    }

    fun showPopup(popupMessage: PopupMessage, type: Type) {
        if (PrefSupervisor.isEnabledPopupAlarm(context) && popupMessage.shouldRingAlarm) {
            // The alarm only rings when the preference is enabled and the message asks for it, and
            // it does so for both popup types.
            AlarmCenter.alarm(context, 3000L)
        }

        when (type) {
            is Type.Bubble -> showBubblePopup(popupMessage.item, type.bubbleOption)
            Type.Full -> showFullScreenPopup(popupMessage.item)
        }
    }

    private fun showBubblePopup(
        item: MessageContentItem,
        option: BubbleOption
    ) {
        fullScreenPopupView?.hide()

        (bubblePopupView ?: BubblePopupView(
            context = context
        ).also {
            // Bound references capture the listener current at build time, so a later setListener
            // does not reach an existing child view.
            it.setOnPopupClickListener(listener::onPopupClick)
            it.setOnActionButtonClickListener(listener::onActionButtonClick)
            it.setOnPopupCloseButtonClickListener(this::closePopup)
            bubblePopupView = it

            this.addView(
                it,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
            )
        }).show(item)

        // Runs on every call, so a reused bubble still takes the new BubbleOption's position.
        bubblePopupView?.setPopupPosition(option)
    }

    private fun showFullScreenPopup(
        item: MessageContentItem
    ) {
        bubblePopupView?.hide()

        (fullScreenPopupView ?: FullScreenPopupView(
            context = context
        ).also {
            it.setOnPopupClickListener(listener::onPopupClick)
            it.setOnActionButtonClickListener(listener::onActionButtonClick)
            it.setOnPopupCloseButtonClickListener(this::closePopup)
            fullScreenPopupView = it

            this.addView(it)
        }).show(item)
    }

    /**
     * Used as the close callback of both child views.
     */
    internal fun closePopup(chatId: String, alertLevel: AlertLevel?) {
        PopupStore.get().popupMessage.set(null)
        UserAction.closePopUp()
        // A null level is not Alert, so it also triggers the read call.
        if (alertLevel != AlertLevel.Alert) { // alert-level messages are left unread
            Api.read2(chatId).call()
        }
        hidePopup()
    }

    /**
     * Only hides the views; unlike closePopup, it leaves the stored popup message as it is.
     */
    fun hidePopup() {
        bubblePopupView?.hide()
        fullScreenPopupView?.hide()
    }
}
