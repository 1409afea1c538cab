/*
 * Renders one carousel card with an optional image, title, body, price row, buttons and a tap
 * action. bind first hides the text and price views. It then walks the item's components in order,
 * filling the matching view for each and collecting buttons. Once the walk ends, the buttons go to
 * CarouselButtonBinder in that order. CarouselContentView calls recycle before removing the card,
 * so its image load can be cleared.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams

import com.dordavel.channel.plugin.android.databinding.ChItemCarouselCardBinding
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.util.Utils
import com.dordavel.channel.plugin.android.view.textview.ChTextView

import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.model.api.CarouselComponent
import io.channel.plugin.android.model.api.CarouselItem
import io.channel.plugin.android.view.base.ChLinearLayout

internal class CarouselItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChLinearLayout(context, attrs, defStyleAttr) {
    private val binding = ChItemCarouselCardBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = LinearLayout.VERTICAL
    }

    fun bind(
        item: CarouselItem,
        size: Size,
        buttonStyle: CarouselButtonStyle,
        onAction: (Action) -> Unit
    ) {
        // The side in pixels sets the card's height here and is the thumbnail size requested for
        // both axes.
        val sizePx = Utils.dpToPx(context, size.cardSizeDp).toInt()
        binding.chCardCarouselItem.updateLayoutParams { height = sizePx }
        // Hides the text and price views so a card bound again shows nothing left from a previous
        // item; each component below turns its own view back on.
        resetViews()
        bindCardAction(item.action, onAction)
        val buttons = mutableListOf<Button>()
        // Null components are skipped. If a title, body or price appears twice, the later one
        // overwrites the view, while every button is kept. Component types not listed are ignored.
        item.components?.filterNotNull()?.forEach { component ->
            when (component) {
                is CarouselComponent.Image -> bindImage(component.value, sizePx)
                is CarouselComponent.Title -> binding.chTextCarouselItemTitle.bindText(component.value)
                is CarouselComponent.Body -> binding.chTextCarouselItemBody.bindText(component.value)
                is CarouselComponent.Price -> bindPrice(component)
                is CarouselComponent.ButtonComponent -> component.value?.let(buttons::add)
                else -> Unit
            }
        }
        CarouselButtonBinder.bind(
            binding.chLayoutCarouselItemButtons,
            buttons,
            buttonStyle,
            onAction
        )
    }

    fun recycle() {
        GlideManager.with(context).clear(binding.chImageCarouselItem)
    }

    private fun resetViews() {
        binding.chTextCarouselItemTitle.visibility = View.GONE
        binding.chTextCarouselItemBody.visibility = View.GONE
        binding.chLayoutCarouselItemPrice.visibility = View.GONE
        binding.chTextCarouselItemDiscount.visibility = View.GONE
        binding.chTextCarouselItemPrice.visibility = View.GONE
    }

    /**
     * The whole card is clickable, and the action indicator visible, only when an action exists.
     * Without one, the previous listener is removed so a reused view cannot fire an old action.
     */
    private fun bindCardAction(action: Action?, onAction: (Action) -> Unit) {
        binding.chLayoutCarouselItemAction.isVisible = action != null
        if (action != null) {
            isClickable = true
            setOnClickListener { onAction(action) }
        } else {
            isClickable = false
            setOnClickListener(null)
        }
    }

    /**
     * A null file clears the image view; otherwise the thumbnail is requested as a sizePx by
     * sizePx square.
     */
    private fun bindImage(file: File?, sizePx: Int) {
        if (file == null) {
            GlideManager.with(context).clear(binding.chImageCarouselItem)
            return
        }
        GlideManager.with(context)
            .load(file.getThumbnailURL(Point(sizePx, sizePx)))
            .into(binding.chImageCarouselItem)
    }

    /**
     * Null, empty or whitespace-only text hides the view.
     */
    private fun ChTextView.bindText(value: String?) {
        if (value.isNullOrBlank()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            text = value
        }
    }

    /**
     * The sale price wins over the original price, and blank values count as missing. For example,
     * a blank salePrice with an originalPrice set shows the originalPrice. The discount shows on
     * its own terms, and the row hides only when neither part shows.
     */
    private fun bindPrice(price: CarouselComponent.Price) {
        val hasDiscountRate = !price.discountRate.isNullOrBlank()
        val displayPrice = price.salePrice?.takeIf { it.isNotBlank() }
            ?: price.originalPrice?.takeIf { it.isNotBlank() }

        binding.chTextCarouselItemDiscount.isVisible = hasDiscountRate
        if (hasDiscountRate) binding.chTextCarouselItemDiscount.text = price.discountRate
        binding.chTextCarouselItemPrice.isVisible = displayPrice != null
        if (displayPrice != null) binding.chTextCarouselItemPrice.text = displayPrice
        binding.chLayoutCarouselItemPrice.isVisible = hasDiscountRate || displayPrice != null
    }

    /**
     * Card side in dp: CarouselContentView uses it for the card width and bind uses it for the
     * height.
     */
    enum class Size(val cardSizeDp: Float) {
        SMALL(124f),
        MEDIUM(152f)
    }
}
