/*
 * Shows a bubble-style marketing popup. onShow fills the content card and form area from a
 * MessageContentItem, wires link, action-button and image taps, and sends one impression event.
 * Link taps send a click event, clear the popup from PopupStore and call UserAction.closePopUp.
 * Image taps send a click event and open the landing URL. Action-button taps go to whatever
 * listener setOnActionButtonClickListener stored last, since the lambda reads the field at tap
 * time. setPopupPosition, called separately, anchors the view at the top or bottom and flips its
 * margin, padding and gradient to match.
 */
package io.channel.plugin.android.presentation.feature.popup.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.action.ClickTarget
import com.dordavel.channel.plugin.android.action.MarketingAction
import com.dordavel.channel.plugin.android.action.UserAction
import com.dordavel.channel.plugin.android.databinding.ChPluginViewPushBubbleBinding
import com.dordavel.channel.plugin.android.enumerate.LinkType
import com.dordavel.channel.plugin.android.model.rest.Marketing
import com.dordavel.channel.plugin.android.util.Executor
import com.dordavel.channel.plugin.android.util.Utils
import io.channel.plugin.android.enumerate.BubblePosition
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.enumerate.AlertLevel
import io.channel.plugin.android.open.option.BubbleOption
import io.channel.plugin.android.presentation.common.message.model.MessageContentItem
import io.channel.plugin.android.presentation.common.message.view.hasNoPopUpContents
import io.channel.plugin.android.store.PopupStore

class BubblePopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BasePopupView<ChPluginViewPushBubbleBinding>(context, attrs, defStyleAttr) {

    /**
     * Starts as a no-op, so button taps before a listener is registered do nothing.
     */
    private var actionButtonClickListener: (String, Marketing?, String, Action, ClickTarget) -> Unit = { _, _, _, _, _ -> }

    override fun initBinding() = ChPluginViewPushBubbleBinding.inflate(LayoutInflater.from(context), this, true)

    override fun onShow(item: MessageContentItem) {
        // contents
        val hasContent = item.hasNoPopUpContents.not()
        if (hasContent) {
            binding.chCardBubblePopupContents.visibility = View.VISIBLE
            binding.chViewBubblePopup.setItem(item)
            binding.chViewBubblePopup.setOnLinkClickListener { link ->
                MarketingAction.sendClickEvent(
                    item.marketing,
                    link,
                    chatId,
                    item.messageId,
                    ClickTarget.LINK,
                    link,
                )

                // The click event is sent before the popup is closed: cleared from the store,
                // which hides it, and on the server.
                PopupStore.get().popupMessage.set(null)
                UserAction.closePopUp()
            }
            // The listener needs non-null ids, so a tap is silently dropped while chatId or
            // messageId is null, and no click event is sent.
            binding.chViewBubblePopup.setOnActionButtonClickListener { action ->
                val chatId = chatId ?: return@setOnActionButtonClickListener
                val messageId = item.messageId ?: return@setOnActionButtonClickListener
                actionButtonClickListener.invoke(
                    chatId,
                    item.marketing,
                    messageId,
                    action,
                    ClickTarget.BUTTON,
                )
            }

            // marketing
            val imageLinkUrl = item.marketing?.imageLinkUrl
            // The link is captured when the popup is shown; with no imageLinkUrl a tap does
            // nothing, not even a click event.
            binding.chViewBubblePopup.setOnMarketingImageClickListener { isVideo ->
                val landingUrl = imageLinkUrl
                    ?: return@setOnMarketingImageClickListener

                // For example, isVideo = true reports ClickTarget.VIDEO and false reports
                // ClickTarget.IMAGE; both report the same landing URL.
                val clickTarget = if (isVideo) ClickTarget.VIDEO else ClickTarget.IMAGE

                MarketingAction.sendClickEvent(
                    item.marketing,
                    landingUrl,
                    chatId,
                    item.messageId,
                    clickTarget,
                    landingUrl,
                )

                // Unlike a link tap, this path opens the URL without clearing the popup from the
                // store or closing it.
                Executor.executeLinkAction(context, landingUrl, LinkType.URL)
            }
        } else {
            binding.chCardBubblePopupContents.visibility = View.GONE
        }

        // form
        binding.chLayoutBubblePopupForm.let { layout ->
            val form = item.form
            // The form area is collapsed with GONE when there is no form, so it takes no space.
            if (form == null) {
                layout.visibility = View.GONE
            } else {
                layout.visibility = View.VISIBLE
                binding.chFormBubblePopup.setItem(form, responseEnable = null)
            }
        }

        // Sent on every onShow call, whether the popup has content, a form, both or neither.
        MarketingAction.sendImpressionEvent(item.marketing, chatId, item.messageId)
    }

    /**
     * Nothing is undone on hide; the click listeners set in onShow stay on the child views.
     */
    override fun onHide() {

    }

    fun setPopupPosition(bubbleOption: BubbleOption?) {
        // A null option falls back to a default BubbleOption, so its position and margin decide
        // the layout.
        val bubbleOption = bubbleOption ?: BubbleOption()

        // 전체 팝업을 위치
        val layoutParams = layoutParams as? FrameLayout.LayoutParams ?: return
        // 팝업 컨텐츠 영역의 margin
        val containerLayoutParams =
            binding.chLayoutBubblePopupContainer.layoutParams as? FrameLayout.LayoutParams ?: return

        // The view's own side margins are copied onto the container, so only the vertical margin
        // changes between positions.
        val originalLeftMargin = layoutParams.leftMargin
        val originalRightMargin = layoutParams.rightMargin

        // The 4 dp shadow padding is converted to pixels and truncated to an int.
        val pixelsContentPadding = Utils.dpToPx(DPS_CONTENT_PADDING).toInt()

        when (bubbleOption.position) {
            // Top anchoring puts the Y margin above the content and the shadow padding below it.
            BubblePosition.TOP -> {
                layoutParams.gravity = Gravity.TOP
                // 팝업 컨텐츠 영역의 margin을 조절
                containerLayoutParams.setMargins(
                    originalLeftMargin,
                    bubbleOption.pixelsYMargin.toInt(),
                    originalRightMargin,
                    0
                )

                // shadow 영역 padding으로 shadow 잘림 방지
                binding.chLayoutBubblePopupContainer.setPadding(
                    0,
                    0,
                    0,
                    pixelsContentPadding
                )

                // The gradient is themed for the top edge; the bottom case uses the opposite
                // drawable.
                binding.chLayoutPopupGradient.background = getThemedDrawable(
                    R.drawable.ch_plugin_background_popup_gradient_black_top_bottom
                )
            }
            // Mirror of TOP: the Y margin goes below the content and the shadow padding above it.
            BubblePosition.BOTTOM -> {
                layoutParams.gravity = Gravity.BOTTOM
                // 팝업 컨텐츠 영역의 margin을 조절
                containerLayoutParams.setMargins(
                    originalLeftMargin,
                    0,
                    originalRightMargin,
                    bubbleOption.pixelsYMargin.toInt()
                )

                // shadow 영역 padding으로 shadow 잘림 방지
                binding.chLayoutBubblePopupContainer.setPadding(
                    0,
                    pixelsContentPadding,
                    0,
                    0
                )

                binding.chLayoutPopupGradient.background = getThemedDrawable(
                    R.drawable.ch_plugin_background_popup_gradient_black_bottom_top
                )
            }
        }

        // The parameters were changed in place; assigning them back makes the view request a new
        // layout so the changes take effect.
        setLayoutParams(layoutParams)
        binding.chLayoutBubblePopupContainer.layoutParams = containerLayoutParams
    }

    override fun setOnPopupClickListener(listener: (String) -> Unit) {
        // A tap on the root is ignored while chatId is null; otherwise the listener gets the chat
        // id.
        binding.chRootBubblePopup.setOnClickListener { chatId?.run(listener) }
    }

    override fun setOnActionButtonClickListener(listener: (chatId: String, marketing: Marketing?, messageId: String, action: Action, clickTarget: ClickTarget) -> Unit) {
        actionButtonClickListener = listener
    }

    override fun setOnPopupCloseButtonClickListener(listener: (String, AlertLevel?) -> Unit) {
        // The close listener gets the chat id and the alertLevel read at tap time, and runs only
        // when chatId is set.
        binding.chButtonPopUpClose.setOnClickListener { chatId?.run { listener(this, alertLevel) } }
    }

    companion object {
        // shadow 영역 padding
        private const val DPS_CONTENT_PADDING = 4f
    }
}
