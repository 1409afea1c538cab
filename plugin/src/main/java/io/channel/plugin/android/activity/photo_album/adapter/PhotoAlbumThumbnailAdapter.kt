/*
 * Feeds a RecyclerView strip of thumbnails and tracks which one is selected. The file list and the
 * selected index are kept here. onBindViewHolder compares each position with selectedPosition and
 * hands the result to the holder. Clicks go from the holder straight to onThumbnailClick with the
 * clicked File, not its position.
 */
package io.channel.plugin.android.activity.photo_album.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dordavel.channel.plugin.android.base.adapter.BaseAdapter
import com.dordavel.channel.plugin.android.databinding.ChPluginItemPhotoAlbumThumbnailBinding
import com.dordavel.channel.plugin.android.model.rest.File

class PhotoAlbumThumbnailAdapter(
    private val onThumbnailClick: (File) -> Unit
) : BaseAdapter<PhotoAlbumThumbnailViewHolder>() {

    private val files: MutableList<File> = mutableListOf()
    private var selectedPosition = 0

    /**
     * Replaces the whole list and redraws every row. initialPosition is stored as given.
     */
    fun setFiles(newFiles: List<File>, initialPosition: Int = 0) {
        files.clear()
        files.addAll(newFiles)
        selectedPosition = initialPosition
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        // Positions out of range or equal to the current one are ignored. Otherwise only the old
        // and new rows rebind: moving from 2 to 5 refreshes rows 2 and 5.
        if (position < 0 || position >= files.size || position == selectedPosition) return
        val previousPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(previousPosition)
        notifyItemChanged(selectedPosition)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PhotoAlbumThumbnailViewHolder {
        return PhotoAlbumThumbnailViewHolder(
            ChPluginItemPhotoAlbumThumbnailBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            onThumbnailClick
        )
    }

    override fun onBindViewHolder(
        holder: PhotoAlbumThumbnailViewHolder,
        position: Int
    ) {
        holder.bind(files[position], position == selectedPosition)
    }

    override fun getItemCount(): Int = files.size
}
