/*
 * Each constant builds a different link button view type from a title and a LinkButtonColor,
 * setting the text and the color through that view's own setters. CarouselButtonBinder picks which
 * one to use through its style argument.
 */
package io.channel.plugin.android.presentation.common.message.view

import android.content.Context
import android.view.View
import com.dordavel.channel.plugin.android.activity.chat.view.viewholder.MessageLinkButtonView
import com.dordavel.channel.plugin.android.enumerate.LinkButtonColor
import com.dordavel.channel.plugin.android.view.popup.PopupLinkButtonView

/**
 * Visual style used by carousel buttons: MESSAGE for the chat list, POPUP for the popup.
 */
enum class CarouselButtonStyle {
    MESSAGE {
        override fun createView(context: Context, title: String, color: LinkButtonColor): View =
            MessageLinkButtonView(context).apply {
                setText(title)
                setMessageButtonColor(color)
            }
    },

    POPUP {
        override fun createView(context: Context, title: String, color: LinkButtonColor): View =
            PopupLinkButtonView(context).apply {
                setText(title)
                setPopupButtonColor(color)
            }
    };

    /**
     * Builds a new view on each call. Callers set layout params and click listeners themselves.
     */
    abstract fun createView(context: Context, title: String, color: LinkButtonColor): View
}
