/*
 * Fills one carousel card from a CarouselItem. It sizes the card from a Size preset, hides the
 * optional text and price views, and makes the whole card clickable only when the item has an
 * action. It then walks the item's components to fill the image, title, body and price, and
 * collects buttons in order. The buttons go to CarouselButtonBinder together with the same click
 * callback. Hiding views at the start of each bind lets one view be rebound to another item, and
 * recycle clears its image request.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.dordavel.channel.plugin.android.action.ClickTarget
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
import kotlin.jvm.JvmOverloads

class CarouselItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ChLinearLayout(context, attrs, defStyle) {

    /**
     * cardSizeDp sets the card height and, once converted to pixels, the square thumbnail size; at
     * density 2, MEDIUM gives 304 px.
     */
    enum class Size(val cardSizeDp: Float) {
        SMALL(124f),
        MEDIUM(152f),
    }

    /**
     * Passing this as the parent attaches the inflated card layout directly as children of this
     * LinearLayout.
     */
    private val binding: ChItemCarouselCardBinding =
        ChItemCarouselCardBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
    }

    fun bind(
        item: CarouselItem,
        size: Size,
        buttonStyle: CarouselButtonStyle,
        onAction: (Action, ClickTarget) -> Unit,
    ) {
        // toInt drops any fraction of the pixel value.
        val cardSize = Utils.dpToPx(context, size.cardSizeDp).toInt()
        binding.chCardCarouselItem.updateLayoutParams {
            height = cardSize
        }
        // Runs before the component loop, so views whose components are missing from this item
        // stay hidden, and those present are shown again below.
        resetViews()
        bindCardAction(item.action, onAction)

        // Buttons are gathered in component order, skipping null values, and bound once after the
        // loop.
        val buttons = mutableListOf<Button>()
        // A null component list or null entries are skipped; a repeated Title or Body overwrites
        // the earlier text.
        item.components?.filterNotNull()?.forEach { component ->
            when (component) {
                is CarouselComponent.Image -> bindImage(component.value, cardSize)
                is CarouselComponent.Title -> bindText(binding.chTextCarouselItemTitle, component.value)
                is CarouselComponent.Body -> bindText(binding.chTextCarouselItemBody, component.value)
                is CarouselComponent.Price -> bindPrice(component)
                is CarouselComponent.ButtonComponent -> component.value?.let(buttons::add)
            }
        }

        CarouselButtonBinder.bind(
            binding.chLayoutCarouselItemButtons,
            buttons,
            buttonStyle,
            onAction,
        )
    }

    /**
     * Clears only the Glide request and image; text, price and the click listener keep their last
     * values.
     */
    fun recycle() {
        GlideManager.with(context).clear(binding.chImageCarouselItem)
    }

    private fun resetViews() {
        binding.chTextCarouselItemTitle.isVisible = false
        binding.chTextCarouselItemBody.isVisible = false
        binding.chLayoutCarouselItemPrice.isVisible = false
        binding.chTextCarouselItemDiscount.isVisible = false
        binding.chTextCarouselItemPrice.isVisible = false
    }

    private fun bindCardAction(
        action: Action?,
        onAction: (Action, ClickTarget) -> Unit,
    ) {
        // The action indicator shows, and the whole card reports a LINK click, only when an action
        // exists.
        binding.chLayoutCarouselItemAction.isVisible = action != null
        if (action != null) {
            isClickable = true
            setOnClickListener { onAction(action, ClickTarget.LINK) }
        } else {
            isClickable = false
            setOnClickListener(null)
        }
    }

    private fun bindImage(file: File?, cardSize: Int) {
        // A null file clears any image left from the previous bind instead of loading.
        if (file == null) {
            GlideManager.with(context).clear(binding.chImageCarouselItem)
            return
        }
        GlideManager.with(context)
            .load(file.getThumbnailURL(Point(cardSize, cardSize)))
            .into(binding.chImageCarouselItem)
    }

    private fun bindText(textView: ChTextView, value: String?) {
        // Blank text such as spaces hides the view, just like null.
        if (value.isNullOrBlank()) {
            textView.isVisible = false
            return
        }
        textView.isVisible = true
        textView.text = value
    }

    private fun bindPrice(price: CarouselComponent.Price) {
        // Sale price wins and original price is the fallback; a blank salePrice with originalPrice
        // "10,000" shows "10,000".
        val priceText = price.salePrice.takeIf { !it.isNullOrBlank() }
            ?: price.originalPrice.takeIf { !it.isNullOrBlank() }
        val showDiscount = !price.discountRate.isNullOrBlank()
        binding.chTextCarouselItemDiscount.isVisible = showDiscount
        if (showDiscount) {
            binding.chTextCarouselItemDiscount.text = price.discountRate
        }
        binding.chTextCarouselItemPrice.isVisible = priceText != null
        if (priceText != null) {
            binding.chTextCarouselItemPrice.text = priceText
        }
        // The price row stays visible if either the discount or a price is shown.
        binding.chLayoutCarouselItemPrice.isVisible = showDiscount || priceText != null
    }
}
