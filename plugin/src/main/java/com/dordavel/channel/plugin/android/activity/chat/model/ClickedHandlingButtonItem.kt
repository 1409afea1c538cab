/*
 * Holds one reusable chat-list entry for a clicked workflow button. show fills it with a request
 * id, a button name and the buttons, and stamps the current time. clear resets every field back to
 * empty. markAnimated only flips a flag. Each setter returns this, so calls can be chained.
 */
package com.dordavel.channel.plugin.android.activity.chat.model

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType
import io.channel.plugin.android.model.api.WorkflowButton

internal class ClickedHandlingButtonItem : ConnectableMessageItem(), MessageItem {

    var requestId: String? = null
        private set
    var buttons: List<WorkflowButton>? = null
        private set
    var buttonName: String? = null
        private set
    var animated: Boolean = false
        private set

    private var createdAt: Long = 0

    /**
     * Every instance shares the key Long.MAX_VALUE - 4, one below HandlingButtonItem's
     * Long.MAX_VALUE - 3.
     */
    override fun getPrimaryKey(): Long = Long.MAX_VALUE - 4

    override fun getSecondaryKey(): String = MessageType.CLICKED_HANDLING_BUTTON.name

    override fun getType(): MessageType = MessageType.CLICKED_HANDLING_BUTTON

    fun show(requestId: String, buttonName: String, buttons: List<WorkflowButton>?): ClickedHandlingButtonItem {
        this.requestId = requestId
        this.buttonName = buttonName
        this.buttons = buttons
        // Resetting animated means each new show starts unmarked, even if an earlier showing was
        // marked.
        this.animated = false
        this.createdAt = System.currentTimeMillis()
        return this
    }

    fun clear(): ClickedHandlingButtonItem {
        requestId = null
        buttonName = null
        buttons = null
        animated = false
        createdAt = 0
        return this
    }

    fun markAnimated(): ClickedHandlingButtonItem {
        animated = true
        return this
    }

    fun matches(targetRequestId: String?): Boolean {
        // A null target never matches, even when requestId is null after clear.
        return targetRequestId != null && targetRequestId == requestId
    }

    override fun getCreatedAt(): Long = createdAt

    /**
     * A SendItem always counts as the same person. A ChatMessageItem counts only while a request
     * id is set and its type is USER.
     */
    override fun isSamePerson(item: Any?): Boolean {
        return when (item) {
            is SendItem -> true
            is ChatMessageItem -> requestId != null && item.type == MessageType.USER
            else -> false
        }
    }
}
