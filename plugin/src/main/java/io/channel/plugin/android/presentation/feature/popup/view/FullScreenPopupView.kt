/*
 * Shows a marketing message as a full-screen popup, reports its events and routes its clicks.
 * onShow fills the content view, picks the close-button tint, installs the click handlers and then
 * sends view and impression events. Content clicks are handled by item kind: media opens the
 * marketing image link, or falls back to the popup callback when there is none; volume only
 * records a video click; links record the click and close the popup; action buttons go to a stored
 * callback. The click handlers read the callback fields when a click happens, so setters called
 * after onShow still take effect.
 */
package io.channel.plugin.android.presentation.feature.popup.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dordavel.channel.plugin.android.action.ClickTarget
import com.dordavel.channel.plugin.android.action.MarketingAction
import com.dordavel.channel.plugin.android.action.UserAction
import com.dordavel.channel.plugin.android.databinding.ChPluginViewPushFullScreenBinding
import com.dordavel.channel.plugin.android.enumerate.LinkType
import com.dordavel.channel.plugin.android.model.rest.Marketing
import com.dordavel.channel.plugin.android.util.Executor
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.enumerate.AlertLevel
import io.channel.plugin.android.presentation.common.message.model.BaseMessageContentItem
import io.channel.plugin.android.presentation.common.message.model.MessageContentItem
import io.channel.plugin.android.presentation.common.message.view.FullScreenPopupContentView
import io.channel.plugin.android.store.PopupStore
import io.channel.plugin.android.view.button.CancelButton

internal class FullScreenPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BasePopupView<ChPluginViewPushFullScreenBinding>(context, attrs, defStyleAttr) {

    override fun initBinding(): ChPluginViewPushFullScreenBinding {
        return ChPluginViewPushFullScreenBinding.inflate(LayoutInflater.from(context), this, true)
    }

    override fun onShow(item: MessageContentItem) {
        // The cast throws if the item is not a BaseMessageContentItem, before any listener or
        // event is set up.
        binding.chPopupFullScreenPopupContent.setItem(
            item = item as BaseMessageContentItem,
        )

        binding.chImageFullScreenPopupClose.setType(
            type = getCloseButtonColor(
                item = item,
            ),
        )

        setupClickListeners(
            item = item,
        )

        // Both events are sent on every onShow, so showing the same item again reports it again;
        // chatId is passed through even when null.
        MarketingAction.sendViewEvent(
            item.marketing,
            chatId,
        )

        MarketingAction.sendImpressionEvent(
            item.marketing,
            chatId,
            item.messageId,
        )
    }

    override fun onHide() {
        // Clears the content view so the next onShow starts from an empty state.
        binding.chPopupFullScreenPopupContent.reset()
    }

    /**
     * Defaults to a no-op, so clicks before a setter is called do nothing.
     */
    private var onPopupClickListener: (chatId: String) -> Unit = {}

    private var onActionButtonClickListener: (chatId: String, marketing: Marketing?, messageId: String, action: Action, clickTarget: ClickTarget) -> Unit =
        { _, _, _, _, _ -> }

    /**
     * Dark whenever any file is previewable or the web page has a non-empty preview URL; null
     * files or a null web page count as no media.
     */
    private fun getCloseButtonColor(item: MessageContentItem): CancelButton.Type {
        val mediaPreviewable = item.files?.any { it.isPreviewable } == true ||
            item.webPage?.previewUrl.isNullOrEmpty().not()

        return if (mediaPreviewable) {
            CancelButton.Type.Dark
        } else {
            CancelButton.Type.Light
        }
    }

    private fun setupClickListeners(item: MessageContentItem) {
        // A tap on the content area reaches the popup callback only when chatId is non-null.
        binding.chPopupFullScreenPopupContent.setOnClickListener {
            chatId?.let(onPopupClickListener::invoke)
        }

        val marketing = item.marketing

        binding.chPopupFullScreenPopupContent.setOnContentItemClickListener { contentItem ->
            when (contentItem) {
                is FullScreenPopupContentView.ContentItem.Media -> {
                    // The link comes from the marketing, not from the tapped media, so every media
                    // item in the popup opens the same URL.
                    val linkUrl = marketing?.imageLinkUrl
                    if (linkUrl != null) {
                        // For example, tapping a video records VIDEO with the link as both URL
                        // arguments and then opens it as a URL.
                        val clickTarget = if (contentItem.isVideo) ClickTarget.VIDEO else ClickTarget.IMAGE
                        MarketingAction.sendClickEvent(
                            marketing,
                            linkUrl,
                            chatId,
                            item.messageId,
                            clickTarget,
                            linkUrl,
                        )
                        Executor.executeLinkAction(context, linkUrl, LinkType.URL)
                    } else {
                        // With no image link, a media tap acts like a tap on the popup itself.
                        chatId?.let(onPopupClickListener::invoke)
                    }
                }

                FullScreenPopupContentView.ContentItem.Volume -> {
                    // A volume tap only records a VIDEO click with no URL and neither navigates
                    // nor closes the popup.
                    MarketingAction.sendClickEvent(
                        marketing,
                        null,
                        chatId,
                        item.messageId,
                        ClickTarget.VIDEO,
                        null,
                    )
                }

                is FullScreenPopupContentView.ContentItem.Link -> {
                    MarketingAction.sendClickEvent(
                        marketing,
                        contentItem.link,
                        chatId,
                        item.messageId,
                        ClickTarget.LINK,
                        contentItem.link,
                    )
                    // A link click is recorded first, then the popup is closed: cleared from the
                    // store, which hides it, and on the server.
                    PopupStore.get().popupMessage.set(null)
                    UserAction.closePopUp()
                }

                is FullScreenPopupContentView.ContentItem.ActionButton -> {
                    // The action needs chatId, messageId and marketing; if any is null the click
                    // is dropped without a callback. This local marketing shadows the outer
                    // nullable one.
                    val chatId = chatId ?: return@setOnContentItemClickListener
                    val messageId = item.messageId ?: return@setOnContentItemClickListener
                    val marketing = item.marketing ?: return@setOnContentItemClickListener
                    onActionButtonClickListener.invoke(
                        chatId,
                        marketing,
                        messageId,
                        contentItem.action,
                        contentItem.clickTarget,
                    )
                }
            }
        }
    }

    /**
     * Each setter replaces the stored callback, so only the last listener set is invoked.
     */
    override fun setOnPopupClickListener(listener: (chatId: String) -> Unit) {
        onPopupClickListener = listener
    }

    override fun setOnActionButtonClickListener(listener: (chatId: String, marketing: Marketing?, messageId: String, action: Action, clickTarget: ClickTarget) -> Unit) {
        onActionButtonClickListener = listener
    }

    override fun setOnPopupCloseButtonClickListener(listener: (chatId: String, alertLevel: AlertLevel?) -> Unit) {
        // This listener is attached straight to the button rather than stored; alertLevel and
        // chatId are read at click time, and the click is ignored while chatId is null.
        binding.chButtonPopupClose.setOnClickListener {
            chatId?.let { listener.invoke(it, alertLevel) }
        }
    }
}
