/*
 * Rebuilds a vertical stack of full-width link buttons inside a container from a list of Button
 * models. CarouselButtonStyle creates and styles each view, and each click forwards that button's
 * action with ClickTarget.BUTTON to the caller's callback.
 */
package io.channel.plugin.android.presentation.common.message.view

import com.dordavel.channel.plugin.android.action.ClickTarget
import com.dordavel.channel.plugin.android.enumerate.LinkButtonColor
import com.dordavel.channel.plugin.android.util.Utils

import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.api.Button
import io.channel.plugin.android.view.base.ChLinearLayout

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

object CarouselButtonBinder {
    private const val BUTTON_SPACING_DP = 4f

    fun bind(
        container: ChLinearLayout,
        buttons: List<Button>,
        style: CarouselButtonStyle,
        onAction: (Action, ClickTarget) -> Unit,
    ) {
        // Clearing first lets the same container be bound again without duplicating buttons.
        container.removeAllViews()
        // An empty list hides the container entirely instead of leaving an empty gap.
        container.visibility = if (buttons.isEmpty()) View.GONE else View.VISIBLE

        buttons.forEachIndexed { index, button ->
            val tv = style.createView(
                container.context,
                button.title,
                LinkButtonColor.fromString(button.colorVariant),
            )

            tv.setOnClickListener { onAction(button.action, ClickTarget.BUTTON) }

            val lp = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
            if (index > 0) {
                // Spacing goes only between buttons, so three buttons get two 4dp gaps and the
                // first sits flush at the top.
                lp.topMargin = Utils.dpToPx(container.context, BUTTON_SPACING_DP).toInt()
            }

            container.addView(tv, lp)
        }
    }
}
