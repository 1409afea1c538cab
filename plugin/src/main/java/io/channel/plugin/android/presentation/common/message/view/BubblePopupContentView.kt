/*
 * Fills a popup's content view from a MessageContentItem: the name, one text line chosen by
 * priority, a carousel strip, an optional web link, one media image and a row of link buttons.
 * setItem rewrites every part, hiding or clearing what the item lacks, so one view can show item
 * after item. Taps on the link, the media and the buttons go to the replaceable listeners, which
 * do nothing until set.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dordavel.channel.plugin.android.databinding.ChViewBubblePopupContentBinding
import com.dordavel.channel.plugin.android.enumerate.LinkButtonColor
import com.dordavel.channel.plugin.android.enumerate.LinkType
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.util.Executor
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.popup.PopupLinkButtonView
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.firstItemSummary
import io.channel.plugin.android.model.api.previewImages
import io.channel.plugin.android.presentation.common.message.model.MessageContentItem
import io.channel.plugin.android.util.FileTextFormatUtils
import io.channel.plugin.android.util.UrlUtils
import io.channel.plugin.android.util.fileComparator

/**
 * The contents of the bubble popup: the author's name, the text (or the web page link when there
 * is no text), one marketing image (the first previewable file, else the web page preview) and the
 * link buttons. Link, button and image taps go to the listeners.
 */
class BubblePopupContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewBubblePopupContentBinding>(context, attrs, defStyleAttr) {

    /**
     * The listeners start as no-ops, so taps before a setter call are ignored.
     */
    private var onLinkClickListener: (String) -> Unit = {}
    private var onActionButtonClickListener: (Action) -> Unit = {}
    private var onMarketingImageClickListener: (isVideo: Boolean) -> Unit = {}

    override fun initBinding() =
        ChViewBubblePopupContentBinding.inflate(LayoutInflater.from(context), this, true)

    fun setItem(item: MessageContentItem) {
        // When the item has no name, orElse supplies ResUtils.getUnknown's text.
        binding.chTextBubblePopupContentName.text = item.name.orElse { ResUtils.getUnknown(context) }

        val blocks = item.blocks
        val webPage = item.webPage
        // Text priority: blocks win, then a summary of the files, then the carousel's first card;
        // with none of these the message view hides.
        if (!blocks.isNullOrEmpty()) {
            binding.chViewBubblePopupContentMessage.visibility = View.VISIBLE
            binding.chViewBubblePopupContentMessage.setBlocks(blocks)
        } else if (!item.files.isNullOrEmpty()) {
            // A message of files alone says what it holds.
            binding.chViewBubblePopupContentMessage.visibility = View.VISIBLE
            binding.chViewBubblePopupContentMessage.setText(FileTextFormatUtils.formatPlainTextMessage(context, item.files))
        } else {
            // A carousel alone is told by its first card.
            val summary = item.carousel?.firstItemSummary()
            binding.chViewBubblePopupContentMessage.visibility = if (summary != null) View.VISIBLE else View.GONE
            // The text is set to empty when hidden, so an earlier item's text does not linger.
            binding.chViewBubblePopupContentMessage.setText(summary ?: "")
        }
        binding.chViewBubblePopupContentCarousel.visibility = if (item.carousel != null) View.VISIBLE else View.GONE
        binding.chViewBubblePopupContentCarousel.setImages(item.carousel?.previewImages().orEmpty())

        with(binding.chTextBubblePopupContentWebPageLink) {
            val link = webPage?.url
            // The web page link shows only when there are no blocks and the page has a URL; its
            // label is the title, else the URL itself.
            if (blocks.isNullOrEmpty() && link != null) {
                visibility = View.VISIBLE
                text = webPage.title.orElse(link)
                setOnClickListener {
                    // The link is run here, and the listener is told afterwards.
                    Executor.executeLinkAction(context, link, LinkType.URL)
                    onLinkClickListener(link)
                }
            } else {
                visibility = View.GONE
                // Dropping the listener stops a link from an earlier item firing on the hidden
                // view.
                setOnClickListener(null)
            }
        }

        setMedia(item)
        setLinkButtons(item)
    }

    private fun setMedia(item: MessageContentItem) {
        // Only previewable files count; after sorting with fileComparator, the first one is the
        // media and any other files are not shown here.
        val file = item.files.orEmpty().filter { it.isPreviewable }.sortedWith(fileComparator).firstOrNull()
        val webPage = item.webPage
        // MEDIA_SIZE_DP passed through Utils.dpToPx and truncated gives both sides of the
        // requested square thumbnail.
        val size = Utils.dpToPx(context, MEDIA_SIZE_DP).toInt()
        // A file beats the web page: with a previewable file and a YouTube link, the file's
        // thumbnail shows and isVideo is the file's flag. A web preview counts as video only when
        // UrlUtils finds a YouTube id and the publisher is exactly YouTube. With neither, the URL
        // is null.
        val (url, isVideo) = when {
            file != null -> file.getThumbnailURL(Point(size, size)) to file.isVideo
            !webPage?.previewUrl.isNullOrEmpty() ->
                webPage!!.previewUrl to (UrlUtils.getYouTubeVideoId(webPage.url) != null && "YouTube" == webPage.publisher)
            else -> null to false
        }

        with(binding.chImageBubblePopupContentMedia) {
            if (url == null) {
                visibility = View.GONE
                // With no media the view is hidden, its Glide load cleared and its click removed,
                // so a previous item's image and tap do not carry over.
                GlideManager.with(context).clear(this)
                setOnClickListener(null)
            } else {
                visibility = View.VISIBLE
                GlideManager.with(context).load(url).into(this)
                setOnClickListener { onMarketingImageClickListener(isVideo) }
            }
        }
    }

    private fun setLinkButtons(item: MessageContentItem) {
        val buttons = item.buttons.orEmpty()
        with(binding.chLayoutBubblePopupContentLinkButtons) {
            // The buttons are rebuilt from scratch on each setItem, so they never pile up.
            removeAllViews()
            visibility = if (buttons.isEmpty()) View.GONE else View.VISIBLE
            buttons.forEach { button ->
                addView(
                    PopupLinkButtonView(context).apply {
                        text = button.title
                        setPopupButtonColor(LinkButtonColor.fromString(button.colorVariant))
                        setOnClickListener { onActionButtonClickListener(button.action) }
                    },
                    LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                )
            }
        }
    }

    fun setOnLinkClickListener(listener: (String) -> Unit) {
        onLinkClickListener = listener
    }

    fun setOnActionButtonClickListener(listener: (Action) -> Unit) {
        onActionButtonClickListener = listener
    }

    fun setOnMarketingImageClickListener(listener: (isVideo: Boolean) -> Unit) {
        onMarketingImageClickListener = listener
    }

    companion object {
        private const val MEDIA_SIZE_DP = 240f
    }
}
