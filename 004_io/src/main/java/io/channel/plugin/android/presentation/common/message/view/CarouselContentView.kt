/*
 * Lays out a message's carousel as a horizontal row of fixed-width cards inside a scroll view.
 * setCarousel filters the model's items and hands them to setItems. setItems clears the old cards
 * and builds one CarouselItemView per item, with margins derived from the dp settings. It can also
 * centre a lone card by padding the scroll view. The size, style, centring and spacing properties
 * are read only when setItems runs, so set them first; the action listener is read at click time,
 * so it can be set later.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.MessageContentView
import com.dordavel.channel.plugin.android.databinding.ChViewMessageContentCarouselBinding
import com.dordavel.channel.plugin.android.util.Utils

import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Carousel
import io.channel.plugin.android.model.api.CarouselItem
import io.channel.plugin.android.view.base.ChFrameLayout

internal class CarouselContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChFrameLayout(context, attrs, defStyleAttr), MessageContentView {
    private val binding = ChViewMessageContentCarouselBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Sets each card's width here and is also passed to the card's bind, which uses the same value
     * for its height.
     */
    var itemSize: CarouselItemView.Size = CarouselItemView.Size.MEDIUM

    var buttonStyle: CarouselButtonStyle = CarouselButtonStyle.MESSAGE

    /**
     * When true and exactly one item is shown, that card gets no margins and is centred by
     * scroll-view padding instead.
     */
    var centerWhenSingle: Boolean = false

    /**
     * Space in dp before the first card and after the last; zero by default, so the first card
     * starts flush with the edge.
     */
    var edgeSpacingDp: Float = 0f

    var itemSpacingDp: Float = ITEM_SPACING_DP

    private var onActionClickListener: ((Action) -> Unit)? = null

    // The centering posted before the first layout, cancelled when the cards are cleared.
    private var pendingCenter: Runnable? = null

    fun setOnActionClickListener(listener: (Action) -> Unit) {
        onActionClickListener = listener
    }

    /**
     * Keeps only items with at least one component, in their original order, and at most MAX_ITEMS
     * of them. A null item list becomes an empty list, which hides the view.
     */
    fun setCarousel(carousel: Carousel) {
        setItems(
            carousel.items
                ?.filter { item -> item.components?.isNotEmpty() == true }
                ?.take(MAX_ITEMS)
                .orEmpty()
        )
    }

    fun setItems(items: List<CarouselItem>) {
        // Empty input hides the view, but the old cards are still cleared below.
        visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
        clearCards()

        // The dp values are converted and truncated to whole pixels once, then shared by every
        // card.
        val edgePx = Utils.dpToPx(context, edgeSpacingDp).toInt()
        val spacingPx = Utils.dpToPx(context, itemSpacingDp).toInt()
        val cardSizePx = Utils.dpToPx(context, itemSize.cardSizeDp).toInt()
        val lastIndex = items.lastIndex
        val centerSingleItem = centerWhenSingle && items.size == 1

        items.forEachIndexed { index, item ->
            val itemView = CarouselItemView(context)
            itemView.bind(item, itemSize, buttonStyle) { action -> onActionClickListener?.invoke(action) }
            val params = LinearLayout.LayoutParams(cardSizePx, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The first card gets edgePx at its start, later cards get spacingPx, and the last
            // also gets edgePx at its end. For example, with edge 16dp, spacing 8dp and density 2,
            // three cards get starts 32, 16, 16 and an end of 32.
            if (!centerSingleItem) {
                params.marginStart = if (index == 0) edgePx else spacingPx
                if (index == lastIndex) {
                    params.marginEnd = edgePx
                }
            }
            binding.chLayoutCarouselContainer.addView(itemView, params)
        }
        // Runs after all cards are added.
        applyCenterIfSingle(items.size, cardSizePx)
    }

    override fun clear() = clearCards()

    override fun resetView() {
        clearCards()
        // Also returns the row to its start, so a reused view does not keep an old scroll offset.
        binding.chScrollCarousel.scrollTo(0, 0)
    }

    /**
     * Lets each card release its image before removal, then drops the centring padding and any
     * centring still waiting for layout, so the next bind starts uncentred.
     */
    private fun clearCards() {
        binding.chLayoutCarouselContainer.run {
            repeat(childCount) { index ->
                (getChildAt(index) as? CarouselItemView)?.recycle()
            }
            removeAllViews()
        }
        binding.chScrollCarousel.setPadding(0, 0, 0, 0)
        pendingCenter?.let(binding.chScrollCarousel::removeCallbacks)
    }

    /**
     * Padding is half the leftover width: a 360px scroll view with a 304px card gives 28px on each
     * side, and a card wider than the view gets 0. An unmeasured view (width 0) posts the padding
     * to run later and keeps the Runnable so clearCards can cancel it.
     */
    private fun applyCenterIfSingle(itemCount: Int, cardSizePx: Int) {
        if (!centerWhenSingle || itemCount != 1) return
        val scrollView = binding.chScrollCarousel
        val applyPadding = {
            val padding = ((scrollView.width - cardSizePx) / 2).coerceAtLeast(0)
            scrollView.setPadding(padding, 0, padding, 0)
        }
        if (scrollView.width > 0) applyPadding() else scrollView.post(Runnable { applyPadding() }.also { pendingCenter = it })
    }

    companion object {
        private const val MAX_ITEMS = 10
        private const val ITEM_SPACING_DP = 8f
    }
}
