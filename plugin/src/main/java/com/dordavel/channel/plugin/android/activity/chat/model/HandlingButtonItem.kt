/*
 * Keeps the current workflow buttons and whether one was clicked, under a fixed key and type; both
 * setters return this for chaining.
 */
package com.dordavel.channel.plugin.android.activity.chat.model

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType
import io.channel.plugin.android.model.api.WorkflowButton

internal class HandlingButtonItem : MessageItem {

    var buttons: List<WorkflowButton> = emptyList()
        private set
    var isClicked: Boolean = false
        private set

    override fun getPrimaryKey(): Long = Long.MAX_VALUE - 3

    override fun getSecondaryKey(): String = MessageType.HANDLING_BUTTON.name

    override fun getType(): MessageType = MessageType.HANDLING_BUTTON

    fun setButtons(buttons: List<WorkflowButton>?): HandlingButtonItem {
        // A null list is stored as empty, so buttons is never null.
        this.buttons = buttons.orEmpty()
        return this
    }

    fun setClicked(isClicked: Boolean): HandlingButtonItem {
        this.isClicked = isClicked
        return this
    }

}
