/*
 * Shows message cards in a horizontally scrolling row. setCarousel drops items without components,
 * keeps at most ten, and hands them to setItems, which clears old cards and adds one fixed-width
 * CarouselItemView per item with edge margins at both ends and spacing between. When
 * centerWhenSingle is set and exactly one card is shown, margins are skipped and the scroll view
 * is padded so the card sits centered. That padding is posted until the scroll view has a width.
 * clearCards recycles cards, resets padding and cancels any posted centering before each rebuild.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import com.dordavel.channel.plugin.android.action.ClickTarget
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.MessageContentView
import com.dordavel.channel.plugin.android.databinding.ChViewMessageContentCarouselBinding
import com.dordavel.channel.plugin.android.util.Utils

import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Carousel
import io.channel.plugin.android.model.api.CarouselItem
import io.channel.plugin.android.view.base.ChFrameLayout

class CarouselContentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChFrameLayout(context, attrs, defStyleAttr), MessageContentView {

    private val binding = ChViewMessageContentCarouselBinding.inflate(
        LayoutInflater.from(context),
        this,
        true,
    )

    /**
     * These settings are read only inside setItems, so changing them takes effect on the next
     * setItems call.
     */
    var itemSize: CarouselItemView.Size = CarouselItemView.Size.MEDIUM
    var buttonStyle: CarouselButtonStyle = CarouselButtonStyle.MESSAGE
    var edgeSpacingDp: Float = 0f
    var itemSpacingDp: Float = ITEM_SPACING_DP
    var centerWhenSingle: Boolean = false

    /**
     * Cards call through this field at click time, so a listener set after binding still receives
     * clicks.
     */
    private var onActionClickListener: ((Action, ClickTarget) -> Unit)? = null
    // The centering posted before the first layout, cancelled when the cards are cleared.
    private var pendingCenter: Runnable? = null

    fun setOnActionClickListener(listener: (Action, ClickTarget) -> Unit) {
        onActionClickListener = listener
    }

    /**
     * For example, twelve items with one empty gives eleven, then the first ten; null items give
     * an empty list, which hides the view.
     */
    fun setCarousel(carousel: Carousel) {
        val items = carousel.items
            ?.filter { !it.components.isNullOrEmpty() }
            ?.take(MAX_ITEMS)
            ?: emptyList()
        setItems(items)
    }

    fun setItems(items: List<CarouselItem>) {
        // 0건이 아닌 경우는 items.onEach 루프로 content 채우고 VISIBLE 유지.
        visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        // Clearing runs before new cards are added so old cards are recycled and stale centering
        // is cancelled.
        clearCards()

        val edgePx = Utils.dpToPx(context, edgeSpacingDp).toInt()
        val itemSpacingPx = Utils.dpToPx(context, itemSpacingDp).toInt()
        val cardWidthPx = Utils.dpToPx(context, itemSize.cardSizeDp).toInt()
        val lastIndex = items.lastIndex
        // Without centerWhenSingle a lone card still gets edge margins on both sides, because it
        // is both first and last.
        val isSingle = centerWhenSingle && items.size == 1

        items.onEachIndexed { idx, item ->
            val cardView = CarouselItemView(context).apply {
                bind(item, itemSize, buttonStyle) { action, target ->
                    onActionClickListener?.invoke(action, target)
                }
            }
            val lp = LinearLayout.LayoutParams(cardWidthPx, WRAP_CONTENT)
            if (!isSingle) {
                // With 16dp edges and 8dp spacing, three cards get start margins of 16, 8 and 8dp,
                // and the last also gets a 16dp end margin.
                lp.marginStart = if (idx == 0) edgePx else itemSpacingPx
                if (idx == lastIndex) lp.marginEnd = edgePx
            }
            binding.chLayoutCarouselContainer.addView(cardView, lp)
        }

        applyCenterIfSingle(items.size, cardWidthPx)
    }

    override fun clear() {
        clearCards()
    }

    override fun resetView() {
        clearCards()
        binding.chScrollCarousel.scrollTo(0, 0)
    }

    private fun clearCards() {
        val container = binding.chLayoutCarouselContainer
        // Children are recycled before removal because they are no longer reachable afterwards;
        // views that are not CarouselItemView are skipped.
        for (i in 0 until container.childCount) {
            (container.getChildAt(i) as? CarouselItemView)?.recycle()
        }
        container.removeAllViews()
        binding.chScrollCarousel.setPadding(0, 0, 0, 0)
        // Cancelling keeps padding computed for the previous single card from landing after the
        // cards change.
        pendingCenter?.let(binding.chScrollCarousel::removeCallbacks)
    }

    private fun applyCenterIfSingle(itemCount: Int, cardWidthPx: Int) {
        if (!centerWhenSingle || itemCount != 1) return
        val scroll = binding.chScrollCarousel
        val apply = {
            val sidePad = ((scroll.width - cardWidthPx) / 2).coerceAtLeast(0)
            scroll.setPadding(sidePad, 0, sidePad, 0)
        }
        // Width is zero before the first layout, so centering is posted and the runnable kept for
        // cancellation.
        if (scroll.width > 0) apply() else scroll.post(Runnable(apply).also { pendingCenter = it })
    }

    companion object {
        private const val ITEM_SPACING_DP = 8f
        private const val MAX_ITEMS = 10
    }
}
