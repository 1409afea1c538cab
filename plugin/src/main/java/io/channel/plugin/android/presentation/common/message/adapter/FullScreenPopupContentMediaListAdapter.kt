/*
 * Feeds a RecyclerView media pager from one message's previewables, tracking which page is current
 * and whether sound is on. setPreviewables and clear replace everything and rebind all pages;
 * changePosition and changeVolume rebind only the pages whose play state or volume changed. Each
 * holder remembers the message id and previewable it last showed, so onBindViewHolder can tell a
 * plain state update from new media.
 */
package io.channel.plugin.android.presentation.common.message.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dordavel.channel.plugin.android.model.entity.Previewable
import io.channel.plugin.android.view.video.PopupMediaView

/**
 * Pages of the full-screen popup's media pager, one [PopupMediaView] each. Only the page at the
 * current position plays; the volume applies to it. A tap on any page reaches [onMediaClick].
 */
class FullScreenPopupContentMediaListAdapter(
    private val onMediaClick: () -> Unit
) : RecyclerView.Adapter<FullScreenPopupContentMediaListAdapter.MediaViewHolder>() {

    private var messageId: String? = null
    private var previewables: List<Previewable> = emptyList()
    /**
     * Index of the page that plays; bind passes position == currentPosition as the play flag.
     */
    private var currentPosition = 0
    private var volumeOn = false

    fun setPreviewables(messageId: String?, previewables: List<Previewable>) {
        this.messageId = messageId
        this.previewables = previewables
        // Back to the first page, so after new media page 0 is the one that plays.
        currentPosition = 0
        notifyDataSetChanged()
    }

    fun changePosition(position: Int) {
        // Moving from 0 to 2 rebinds pages 0 and 2: page 0 now binds with play off and page 2 with
        // play on. The same position rebinds nothing.
        if (position == currentPosition) return
        val previous = currentPosition
        currentPosition = position
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    fun changeVolume(volumeOn: Boolean) {
        this.volumeOn = volumeOn
        // Only the current page rebinds; other pages pick up volumeOn on their next bind.
        notifyItemChanged(currentPosition)
    }

    fun clear() {
        messageId = null
        previewables = emptyList()
        currentPosition = 0
        volumeOn = false
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = previewables.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view = PopupMediaView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return MediaViewHolder(view)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val previewable = previewables[position]
        // A page bound again to the same media keeps its player, so only play state and volume
        // change; other media start from a reset view.
        if (holder.boundMessageId != messageId || holder.boundPreviewable !== previewable) {
            holder.view.reset()
        }
        holder.boundMessageId = messageId
        holder.boundPreviewable = previewable
        holder.view.bind(messageId, previewable, position == currentPosition, volumeOn, onMediaClick)
    }

    override fun onViewRecycled(holder: MediaViewHolder) {
        holder.view.reset()
        // Clearing the bound pair makes the next bind of this holder count as new media.
        holder.boundMessageId = null
        holder.boundPreviewable = null
    }

    class MediaViewHolder(val view: PopupMediaView) : RecyclerView.ViewHolder(view) {
        var boundMessageId: String? = null
        var boundPreviewable: Previewable? = null
    }
}
