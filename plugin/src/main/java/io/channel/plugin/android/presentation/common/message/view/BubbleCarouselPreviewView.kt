/*
 * Shows small thumbnails of up to three carousel images as stacked cards, loading each one through
 * GlideManager at a fixed square size. setImages pairs cards and image views by index, hiding and
 * clearing any slot that has no file. clear releases every image load, and detaching from the
 * window calls it so no load outlives the view.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.dordavel.channel.plugin.android.databinding.ChViewBubbleCarouselPreviewBinding
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.util.Utils
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.BindingLifecycle

/**
 * Read-only preview of carousel images rendered inside a chat bubble.
 *
 * Shows up to three stacked cards; card 1 is in front of card 2, card 2 in front of card 3.
 */
internal class BubbleCarouselPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView<ChViewBubbleCarouselPreviewBinding>(
    context, attrs, defStyleAttr
) {

    companion object {
        private const val IMAGE_SIZE_DP = 42f
    }

    private val cards by lazy {
        listOf(
            binding.chCardBubbleCarousel1,
            binding.chCardBubbleCarousel2,
            binding.chCardBubbleCarousel3,
        )
    }

    private val images by lazy {
        listOf(
            binding.chImageBubbleCarousel1,
            binding.chImageBubbleCarousel2,
            binding.chImageBubbleCarousel3,
        )
    }

    /**
     * Both width and height of the thumbnail request are 42dp converted to pixels, computed once
     * on first use.
     */
    private val thumbnailSize by lazy {
        val px = Utils.dpToPx(context, IMAGE_SIZE_DP).toInt()
        Point(px, px)
    }

    override fun initBinding() = ChViewBubbleCarouselPreviewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    override fun getBindingLifecycle() = BindingLifecycle.VIEW

    /**
     * @param files the carousel card images; only the first 3 are shown.
     */
    fun setImages(files: List<File>) {
        // Taking cards.size files caps the list at three. A shorter list leaves the trailing cards
        // hidden.
        val visibleFiles = files.take(cards.size)

        cards.forEachIndexed { index, card ->
            val file = visibleFiles.getOrNull(index)
            val image = images[index]

            if (file == null) {
                card.visibility = View.GONE
                // Clearing the hidden slot's image cancels any earlier load, so a picture from a
                // previous call does not stay behind.
                GlideManager.with(context).clear(image)
                return@forEachIndexed
            }

            // With three files the cards get translationZ 3, 2 and 1. With two files they get 2
            // and 1, so the first visible card is always highest.
            card.visibility = View.VISIBLE
            // Card 1 stays in front of card 2, card 2 in front of card 3.
            card.translationZ = (visibleFiles.size - index).toFloat()

            GlideManager.with(context)
                .load(file.getThumbnailURL(thumbnailSize))
                .into(image)
        }
    }

    fun clear() {
        images.forEach { GlideManager.with(context).clear(it) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clear()
    }
}
