/*
 * Draws one thumbnail with its selected state and reports taps with the File it last showed. bind
 * loads the image and sets its alpha and border. onRecycled clears the image load, so a reused
 * view does not keep an old image.
 */
package io.channel.plugin.android.activity.photo_album.adapter

import com.dordavel.channel.plugin.android.databinding.ChPluginItemPhotoAlbumThumbnailBinding
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.model.rest.File
import io.channel.plugin.android.base.view.BaseViewHolder

class PhotoAlbumThumbnailViewHolder(
    binding: ChPluginItemPhotoAlbumThumbnailBinding,
    private val onThumbnailClick: (File) -> Unit
) : BaseViewHolder<ChPluginItemPhotoAlbumThumbnailBinding>(binding) {

    /**
     * Set on each bind so a tap reports the file currently shown; while it is null, before the
     * first bind, a tap calls nothing.
     */
    private var currentFile: File? = null

    init {
        binding.root.setOnClickListener {
            currentFile?.let(onThumbnailClick)
        }
    }

    fun bind(file: File, isSelected: Boolean) {
        currentFile = file
        GlideManager.with(context)
            .load(file.url)
            .centerCrop()
            .into(binding.chImagePhotoAlbumThumbnail)

        // A selected thumbnail is fully opaque with a border width of 1. Any other is dimmed to
        // THUMBNAIL_DIM_ALPHA (0.4) with a border width of 0.
        if (isSelected) {
            binding.chImagePhotoAlbumThumbnail.alpha = 1f
            binding.chBorderPhotoAlbumThumbnailSelected.setBorderWidth(1f)
        } else {
            binding.chImagePhotoAlbumThumbnail.alpha = THUMBNAIL_DIM_ALPHA
            binding.chBorderPhotoAlbumThumbnailSelected.setBorderWidth(0f)
        }
    }

    override fun onRecycled() {
        super.onRecycled()
        GlideManager.with(context).clear(binding.chImagePhotoAlbumThumbnail)
    }

    companion object {
        private const val THUMBNAIL_DIM_ALPHA = 0.4f
    }
}
