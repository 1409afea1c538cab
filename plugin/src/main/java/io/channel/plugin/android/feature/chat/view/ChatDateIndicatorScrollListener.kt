/*
 * Shows a date indicator while the user drags the chat list, using the timestamp of the topmost
 * visible item that has one. A flag set on the DRAGGING state gates onScrolled, so scrolls without
 * a drag do not show the indicator. When the list goes IDLE after a drag, the flag is cleared and
 * the indicator is asked to fade out. Timestamps come from createdAtOrNull, which knows three item
 * types.
 */
package io.channel.plugin.android.feature.chat.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dordavel.channel.plugin.android.activity.chat.ChatAdapter
import com.dordavel.channel.plugin.android.activity.chat.model.ChatLanguageChangeLogItem
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem
import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem
import com.dordavel.channel.plugin.android.activity.chat.model.SendItem

/**
 * 스크롤 중 현재 화면 상단에 표시되는 메시지의 createdAt을 인디케이터에 전달.
 * 사용자가 직접 드래그한 경우에만 표시하며 프로그래밍적 스크롤(scrollToPosition 등)은 무시.
 */
internal class ChatDateIndicatorScrollListener(
    private val indicatorView: ChatDateIndicatorView,
    private val adapter: ChatAdapter
) : RecyclerView.OnScrollListener() {

    private var draggedByUser = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            // A fling after a drag passes through SETTLING first, so the flag stays set and the
            // date keeps updating until the list fully stops.
            RecyclerView.SCROLL_STATE_IDLE -> {
                if (draggedByUser) {
                    draggedByUser = false
                    indicatorView.hideAfterDelay()
                }
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                draggedByUser = true
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy == 0 || !draggedByUser) return
        val createdAt = findTopVisibleMessageCreatedAt(recyclerView) ?: return
        indicatorView.setDate(createdAt)
        indicatorView.show()
    }

    private fun findTopVisibleMessageCreatedAt(rv: RecyclerView): Long? {
        val lm = rv.layoutManager as? LinearLayoutManager ?: return null
        val firstVisible = lm.findFirstVisibleItemPosition()
        val lastVisible = lm.findLastVisibleItemPosition()
        if (firstVisible == RecyclerView.NO_POSITION || lastVisible == RecyclerView.NO_POSITION) return null

        // Scans top-down and returns the first item that has a timestamp, so items without one are
        // skipped.
        for (position in firstVisible..lastVisible) {
            val createdAt = adapter.getItem(position)?.createdAtOrNull()
            if (createdAt != null) return createdAt
        }
        return null
    }
}

internal fun MessageItem.createdAtOrNull(): Long? = when (this) {
    is ChatMessageItem -> createdAt
    is SendItem -> createdAt
    is ChatLanguageChangeLogItem -> primaryKey
    else -> null
}
