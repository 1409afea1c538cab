/*
 * Rebuilds a vertical list of button views inside a container from a list of Button models. It
 * hands each view's creation to the given CarouselButtonStyle and routes that button's click to
 * onAction with the button's own action.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dordavel.channel.plugin.android.enumerate.LinkButtonColor
import com.dordavel.channel.plugin.android.util.Utils
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.view.base.ChLinearLayout

/**
 * Binds the carousel buttons list shared by both the message and the popup carousels.
 */
internal object CarouselButtonBinder {

    private const val BUTTON_SPACING_DP = 4f

    fun bind(
        container: ChLinearLayout,
        buttons: List<Button>,
        style: CarouselButtonStyle,
        onAction: (Action) -> Unit
    ) {
        // Clearing first lets the same container be bound again without duplicating earlier
        // buttons. An empty list leaves the container empty and GONE.
        container.removeAllViews()
        container.visibility = if (buttons.isEmpty()) View.GONE else View.VISIBLE

        buttons.forEachIndexed { index, button ->
            val buttonView = style.createView(
                container.context,
                button.title,
                LinkButtonColor.fromString(button.colorVariant)
            )
            buttonView.setOnClickListener { onAction(button.action) }

            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Only buttons after the first get the 4dp top margin, so three buttons get two gaps
            // and nothing sits above the first one.
            if (index > 0) lp.topMargin = Utils.dpToPx(container.context, BUTTON_SPACING_DP).toInt()
            container.addView(buttonView, lp)
        }
    }
}
