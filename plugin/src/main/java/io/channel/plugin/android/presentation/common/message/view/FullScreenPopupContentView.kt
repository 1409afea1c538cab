/*
 * Renders one message as a full-screen popup card with a media pager for previewable files or a
 * web page preview, a sender header, message text or a web-page link, link buttons, a count of
 * non-previewable files, and a carousel. setItem first calls reset to drop state left by the
 * previous message, then setContentLayout decides which sections are visible, and each setter
 * fills its own section. Page changes on the ViewPager2 go through onPageChanged, which reads the
 * shared renderedPreviewables list to update the page counter, the volume button and the adapter
 * position. Clicks on media, carousel actions, link buttons, the web-page link and the volume
 * button are reported through one optional listener as ContentItem values.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.action.ClickTarget
import com.dordavel.channel.plugin.android.databinding.ChViewFullScreenPopupContentBinding
import com.dordavel.channel.plugin.android.enumerate.LinkButtonColor
import com.dordavel.channel.plugin.android.enumerate.LinkType
import com.dordavel.channel.plugin.android.model.entity.Previewable
import com.dordavel.channel.plugin.android.model.rest.Block
import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.model.rest.WebPage
import com.dordavel.channel.plugin.android.util.Executor
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.view.popup.PopupLinkButtonView

import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.extension.orElse
import io.channel.plugin.android.extension.translate
import io.channel.plugin.android.extension.ifTrue
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.model.api.Carousel
import io.channel.plugin.android.model.api.CarouselItem
import io.channel.plugin.android.presentation.common.message.adapter.FullScreenPopupContentMediaListAdapter
import io.channel.plugin.android.presentation.common.message.model.BaseMessageContentItem
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.fileComparator
import io.channel.plugin.android.util.TimeUtils
import io.channel.plugin.android.util.UrlUtils

import java.util.Locale

class FullScreenPopupContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewFullScreenPopupContentBinding>(context, attrs, defStyleAttr) {

    /**
     * Kinds of click passed to the content listener; Media carries whether the page shown at click
     * time renders as video, and ActionButton carries the click target (BUTTON for link buttons,
     * or whatever the carousel supplies).
     */
    sealed interface ContentItem {
        data class Media(val isVideo: Boolean) : ContentItem
        object Volume : ContentItem
        data class Link(val link: String) : ContentItem
        data class ActionButton(val action: Action, val clickTarget: ClickTarget) : ContentItem
    }

    companion object {
        /**
         * Carousel items with no components are dropped first, then at most this many of the rest
         * are kept.
         */
        private const val MAX_CAROUSEL_ITEMS = 10
        private const val CAROUSEL_EDGE_SPACING_DP = 18f
        private const val CAROUSEL_ITEM_SPACING_DP = 8f
    }

    override fun initBinding() =
        ChViewFullScreenPopupContentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * While null, clicks are not reported, but the web-page link still opens its URL.
     */
    private var onContentItemClickListener: ((ContentItem) -> Unit)? = null
    /**
     * Pager positions index into this list, so it must match what the adapter was given; reset
     * empties it.
     */
    private var renderedPreviewables: List<Previewable> = emptyList()
    private var webPage: WebPage? = null
    /**
     * Starts muted for every message because reset sets it back to false and restores the muted
     * icon.
     */
    private var volumeOn: Boolean = false

    /**
     * The adapter reports no position, so the pager's current item is looked up; an out-of-range
     * position gives null, which counts as not video.
     */
    private val viewPagerAdapter = FullScreenPopupContentMediaListAdapter {
        val position = binding.chViewFullScreenPopupContentMedia.currentItem
        val isVideo = renderedPreviewables.getOrNull(position).rendersAsVideo
        onContentItemClickListener?.invoke(ContentItem.Media(isVideo))
    }

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            with(binding.chViewFullScreenPopupContentMedia) {
                // Runs onPageChanged on a later main-thread pass through post, not inside the
                // pager's own callback.
                post {
                    onPageChanged(position)
                }
            }
        }
    }

    init {
        with(binding.chViewFullScreenPopupContentMedia) {
            // Keeps up to three pages on each side of the current one bound while off screen.
            offscreenPageLimit = 3
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            (getChildAt(0) as? RecyclerView)?.let {
                it.overScrollMode = View.OVER_SCROLL_NEVER
                it.itemAnimator = null
            }
        }
        binding.chViewFullScreenPopupContentCarousel.run {
            itemSize = CarouselItemView.Size.SMALL
            buttonStyle = CarouselButtonStyle.POPUP
            centerWhenSingle = true
            edgeSpacingDp = CAROUSEL_EDGE_SPACING_DP
            itemSpacingDp = CAROUSEL_ITEM_SPACING_DP
            // Carousel action clicks are forwarded unchanged as ActionButton items.
            setOnActionClickListener { action, clickTarget ->
                onContentItemClickListener?.invoke(ContentItem.ActionButton(action, clickTarget))
            }
        }
        binding.chButtonFullScreenPopupContentVolume.setOnClickListener {
            onClickVolumeButton()
        }
    }

    /**
     * reset must run first: setLinkButtons only appends views and setPreviewables registers the
     * page callback again, so skipping it would duplicate buttons and callbacks. Carousel items
     * are resolved once so the layout check and the carousel get the same filtered list.
     */
    fun setItem(item: BaseMessageContentItem) {
        reset()
        this.webPage = item.webPage

        val carouselItems = resolveCarouselItems(item.carousel)
        setContentLayout(
            blocks = item.blocks.orEmpty(),
            webPage = item.webPage,
            files = item.files.orEmpty(),
            buttons = item.buttons.orEmpty(),
            hasCarousel = carouselItems.isNotEmpty()
        )

        setProfile(item.name, item.timestamp, item.buttons, item.blocks, item.files, item.webPage)
        setPreviewables(item.messageId, item.files, item.webPage)
        setScreenMessage(item.blocks, item.webPage)
        setLinkButtons(item.buttons)
        setFileRow(item.files)
        setCarousel(carouselItems)
    }

    fun setOnContentItemClickListener(listener: (ContentItem) -> Unit) {
        onContentItemClickListener = listener
    }

    /**
     * Hides the header when there are link buttons, no blocks, and either a previewable file or a
     * web page with a URL. For example, one image plus one button and no text shows no name or
     * time.
     */
    private fun setProfile(name: String?, timestamp: Long, linkButtons: List<Button>?, blocks: List<Block>?, files: List<File>?, webPage: WebPage?) {
        val language = SettingsStore.get().language.get()

        val shouldHideProfile = !linkButtons.isNullOrEmpty()
                && blocks.isNullOrEmpty()
                && (files?.any { it.isPreviewable() } == true || webPage?.url != null)

        with(binding.chLayoutFullScreenPopupContentProfile) {
            if (shouldHideProfile) {
                visibility = View.GONE
                return
            }
            visibility = View.VISIBLE
        }

        with(binding.chTextFullScreenPopupContentName) {
            // A null name is replaced by the shared unknown label from ResUtils.
            text = name.orElse { ResUtils.getUnknown(context) }
        }

        with(binding.chTextFullScreenPopupContentTime) {
            text = TimeUtils.formatRelativeDatetime(context, timestamp, language)
        }
    }

    private fun setPreviewables(messageId: String?, files: List<File>?, webPage: WebPage?) {
        val previewableFiles = files
            .orEmpty()
            .filter { it.isPreviewable() }
            .sortedWith(fileComparator)

        val previewables: List<Previewable> = when {
            // A web page with a non-empty previewUrl takes priority, and the files are then not
            // paged at all. The non-null assertion holds because a non-empty previewUrl implies
            // webPage is non-null.
            webPage?.previewUrl.isNullOrEmpty().not() -> listOf(webPage!!)
            previewableFiles.isNotEmpty() -> previewableFiles
            else -> emptyList()
        }

        renderedPreviewables = previewables

        with(binding.chViewFullScreenPopupContentMedia) {
            // With nothing to preview, the pager is hidden and no callback is registered.
            // onPageChanged is not called either, so the volume button stays hidden as reset left
            // it.
            if (previewables.isEmpty()) {
                viewPagerAdapter.clear()
                visibility = View.GONE
                return
            }

            visibility = View.VISIBLE
            adapter = viewPagerAdapter

            (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                // The pager's aspect ratio comes only from the first previewable, so later pages
                // of other sizes are fit into that frame.
                dimensionRatio = getPreviewableRatio(
                    width = previewables.firstOrNull()?.width,
                    height = previewables.firstOrNull()?.height
                )
            }

            // Registered again for each message; reset unregisters it, so calling setItem
            // repeatedly does not stack callbacks.
            registerOnPageChangeCallback(onPageChangeCallback)
        }

        viewPagerAdapter.setPreviewables(messageId, previewables)

        with(binding.chLayoutFullScreenPopupContentImageMultiple) {
            if (previewables.size > 1) {
                visibility = View.VISIBLE
                // The counter starts at the first page, for example "1/3" for three images.
                binding.chTextFullScreenPopupContentImageMultiple.text = "1/${previewables.size}"
            }
            else {
                visibility = View.GONE
            }
        }

        // Called directly rather than through the callback so the volume button and adapter
        // position match page 0 right away.
        onPageChanged(0)
    }

    /**
     * Blocks take priority over the web page. With neither, the text and link are cleared and
     * hidden. The link text falls back from title to URL to an empty string.
     */
    private fun setScreenMessage(blocks: List<Block>?, webPage: WebPage?) {
        when {
            blocks.isNullOrEmpty().not() -> {
                binding.chViewFullScreenPopupContentMessage.visibility = View.VISIBLE
                binding.chTextFullScreenPopupContentWebPageLink.visibility = View.GONE
                binding.chViewFullScreenPopupContentMessage.setBlocks(blocks!!)
            }

            webPage != null -> {
                binding.chViewFullScreenPopupContentMessage.visibility = View.GONE
                binding.chTextFullScreenPopupContentWebPageLink.visibility = View.VISIBLE
                binding.chTextFullScreenPopupContentWebPageLink.text = webPage.title.orElse(webPage.url) ?: ""
                // Opens the URL through Executor before notifying the listener; a web page with no
                // URL does nothing on click.
                binding.chTextFullScreenPopupContentWebPageLink.setOnClickListener {
                    webPage.url?.let { link ->
                        Executor.executeLinkAction(context, link, LinkType.URL)
                        onContentItemClickListener?.invoke(ContentItem.Link(link))
                    }
                }
            }

            else -> {
                binding.chViewFullScreenPopupContentMessage.visibility = View.GONE
                binding.chViewFullScreenPopupContentMessage.setText("")
                binding.chTextFullScreenPopupContentWebPageLink.visibility = View.GONE
                binding.chTextFullScreenPopupContentWebPageLink.text = ""
            }
        }
    }

    /**
     * Adds one PopupLinkButtonView per button without removing old ones, relying on reset having
     * emptied the container. Each button gets layout weight 1.
     */
    private fun setLinkButtons(linkButtons: List<Button>?) {
        with(binding.chLayoutFullScreenPopupContentLinkButtons) {
            visibility = if (linkButtons.isNullOrEmpty().not()) View.VISIBLE else View.GONE
        }

        linkButtons?.forEach { linkButton ->
            val view = PopupLinkButtonView(context).apply {
                text = linkButton.title
                setPopupButtonColor(LinkButtonColor.fromString(linkButton.colorVariant))
                setOnClickListener {
                    onContentItemClickListener?.invoke(ContentItem.ActionButton(linkButton.action, ClickTarget.BUTTON))
                }
            }

            binding.chLayoutFullScreenPopupContentLinkButtons.addView(
                view,
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
            )
        }
    }

    private fun setFileRow(files: List<File>?) {
        binding.chTextFullScreenPopupContentFileName.run {
            // The file row appears only when there are files and none of them is previewable.
            // Three PDFs show the plural text formatted with 3, one PDF shows the singular text,
            // and a PDF plus an image shows nothing because the image goes to the pager.
            when (val fileList = files.orEmpty().takeIf { it.isNotEmpty() && it.none { f -> f.isPreviewable() } }) {
                null -> visibility = View.GONE
                else -> {
                    visibility = View.VISIBLE
                    text = when (fileList.size) {
                        1 -> "ch.popup.alt_text.file".translate(context)
                        else -> "ch.popup.alt_text.files".translate(context).format(fileList.size)
                    }
                }
            }
        }
    }

    private fun setContentLayout(
        blocks: List<Block>,
        webPage: WebPage?,
        files: List<File>,
        buttons: List<Button>,
        hasCarousel: Boolean,
    ) {
        val hasFiles = files.isNotEmpty()
        // Counts previewable files even when a web-page preview will replace them in the pager.
        val hasPreviewableMedia = files.any { it.isPreviewable() } || webPage?.previewUrl.isNullOrEmpty().not()
        // Text is shown for blocks, or for files or a web page that have no previewable media to
        // stand in for them. For example, a web page with a previewUrl and no blocks hides the
        // message area.
        val shouldShowMessage =
            blocks.isNotEmpty() ||
            (hasFiles && !hasPreviewableMedia) ||
            (webPage != null && !hasPreviewableMedia)

        // The whole body is hidden only when there is no message, no button and no carousel item.
        val shouldShowBody = shouldShowMessage || buttons.isNotEmpty() || hasCarousel

        binding.chLayoutFullScreenPopupContentMessage.visibility =
            if (shouldShowMessage) View.VISIBLE else View.GONE
        binding.chLayoutFullScreenPopupContentBody.visibility =
            if (shouldShowBody) View.VISIBLE else View.GONE
    }

    /**
     * A null carousel or null items gives an empty list. Otherwise items with null or empty
     * components are filtered out before the first MAX_CAROUSEL_ITEMS are taken.
     */
    private fun resolveCarouselItems(carousel: Carousel?): List<CarouselItem> {
        return carousel
            ?.items
            ?.filter { !it.components.isNullOrEmpty() }
            ?.take(MAX_CAROUSEL_ITEMS)
            .orEmpty()
    }

    private fun setCarousel(items: List<CarouselItem>) {
        binding.chViewFullScreenPopupContentCarousel.setItems(items)
    }

    /**
     * The counter is rewritten only when there are at least two pages. The volume button is shown
     * only for a page that renders as video, and the adapter is told the new position.
     */
    private fun onPageChanged(position: Int) {
        val previewableCount = renderedPreviewables.size
        if (previewableCount > 1) {
            binding.chTextFullScreenPopupContentImageMultiple.text = "${position + 1}/$previewableCount"
        }

        binding.chButtonFullScreenPopupContentVolume.visibility =
            if (renderedPreviewables.getOrNull(position).rendersAsVideo) View.VISIBLE else View.GONE

        viewPagerAdapter.changePosition(position)
    }

    /**
     * A File counts as video when its own isVideo is set. A WebPage counts only if its URL yields
     * a YouTube video id and its publisher is exactly "YouTube", matched case-sensitively. Null
     * and other types are never video.
     */
    private val Previewable?.rendersAsVideo: Boolean
        get() = when (this) {
            is File -> this.isVideo
            is WebPage -> UrlUtils.getYouTubeVideoId(url) != null && "YouTube" == publisher
            else -> false
        }

    /**
     * Flips the shared volume state, swaps the icon, passes the new state to the adapter, then
     * reports a Volume click.
     */
    private fun onClickVolumeButton() {
        volumeOn = !volumeOn
        binding.chImageFullScreenPopupContentVolume.setImageResource(
            volumeOn.ifTrue(R.drawable.ch_icon_volume_up_filled, R.drawable.ch_icon_volume_off_filled)
        )
        viewPagerAdapter.changeVolume(volumeOn)
        onContentItemClickListener?.invoke(ContentItem.Volume)
    }

    /**
     * Public, and also the first step of setItem. It hides the pager, counter, volume button and
     * carousel, detaches the adapter and page callback, and removes the link-button views. The
     * adapter is cleared only after it has been detached from the pager.
     */
    fun reset() {
        renderedPreviewables = emptyList()
        webPage = null
        volumeOn = false

        with(binding) {
            chButtonFullScreenPopupContentVolume.visibility = View.GONE
            chViewFullScreenPopupContentMedia.visibility = View.GONE
            chLayoutFullScreenPopupContentImageMultiple.visibility = View.GONE
            chViewFullScreenPopupContentMedia.currentItem = 0
            chViewFullScreenPopupContentMedia.adapter = null
            chViewFullScreenPopupContentMedia.unregisterOnPageChangeCallback(onPageChangeCallback)
            chImageFullScreenPopupContentVolume.setImageResource(R.drawable.ch_icon_volume_off_filled)
            chLayoutFullScreenPopupContentLinkButtons.removeAllViews()
            chViewFullScreenPopupContentCarousel.visibility = View.GONE
            chViewFullScreenPopupContentCarousel.clear()
        }

        viewPagerAdapter.clear()
    }

    /**
     * Clamps the ratio between 1:1 and 16:9. For example, 800x1200 (0.67) gives "1:1", 1920x800
     * (2.4) gives "16:9", and 1200x900 (1.33) is kept as "1200:900". A missing size or a
     * non-positive height gives "1:1".
     */
    private fun getPreviewableRatio(width: Int?, height: Int?): String {
        if (width == null || height == null) return "1:1"
        if (height <= 0) return "1:1"

        val minRatio = 1f
        val maxRatio = 16f / 9f
        val ratio = width.toFloat() / height.toFloat()

        return when {
            ratio < minRatio -> "1:1"
            ratio > maxRatio -> "16:9"
            else -> "%d:%d".format(Locale.ENGLISH, width, height)
        }
    }
}
