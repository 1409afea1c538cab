/*
 * Base for popup views that display a message content item. show makes the view visible, records
 * the item's chat id and alert level, then passes the item to the subclass's onShow; hide makes it
 * gone, clears both, and calls onHide. Subclasses render the item and register the three click
 * listeners, which hand chat ids, message ids, actions or alert levels back to the caller.
 */
package io.channel.plugin.android.presentation.feature.popup.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.action.ClickTarget
import com.dordavel.channel.plugin.android.model.rest.Marketing
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.enumerate.BindingLifecycle
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.model.enumerate.AlertLevel
import io.channel.plugin.android.presentation.common.message.model.MessageContentItem
import kotlin.jvm.JvmOverloads

abstract class BasePopupView<T : ViewBinding> @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defAttr: Int = 0
) : BaseView<T>(context, attr, defAttr) {
    /**
     * Null before the first show and after each hide; otherwise the chat id of the item last
     * shown.
     */
    protected var chatId: String? = null
    /**
     * Tracks the shown item's alert level on the same schedule as chatId, and may stay null while
     * shown if the item has none.
     */
    protected var alertLevel: AlertLevel? = null

    fun show(item: MessageContentItem) {
        // State is set before onShow so subclasses can read chatId and alertLevel there.
        visibility = VISIBLE
        chatId = item.chatId
        alertLevel = item.alertLevel
        onShow(item)
    }

    /**
     * State is cleared before onHide, so onHide sees chatId and alertLevel as null.
     */
    fun hide() {
        visibility = GONE
        chatId = null
        alertLevel = null
        onHide()
    }

    /**
     * Runs after the view is visible and both fields hold the item's values.
     */
    protected abstract fun onShow(item: MessageContentItem)
    protected abstract fun onHide()

    abstract fun setOnPopupClickListener(listener: (chatId: String) -> Unit)
    abstract fun setOnActionButtonClickListener(listener: (chatId: String, marketing: Marketing?, messageId: String, action: Action, clickTarget: ClickTarget) -> Unit)
    /**
     * The alert level passed here is nullable.
     */
    abstract fun setOnPopupCloseButtonClickListener(listener: (messageId: String, alertLevel: AlertLevel?) -> Unit)

    override fun getBindingLifecycle(): BindingLifecycle {
        return BindingLifecycle.VIEW
    }
}
