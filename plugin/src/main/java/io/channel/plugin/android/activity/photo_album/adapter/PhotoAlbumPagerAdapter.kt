/*
 * Shows full-size photos in a ViewPager, one page per FileMeta. instantiateItem inflates a page,
 * attaches the shared tap listener, starts the image load and returns the page's root view as the
 * page key. isViewFromObject matches that key to its view, and destroyItem removes the view again.
 */
package io.channel.plugin.android.activity.photo_album.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dordavel.channel.plugin.android.databinding.ChPluginItemPhotoAlbumBinding
import com.dordavel.channel.plugin.android.manager.GlideManager
import com.dordavel.channel.plugin.android.model.entity.FileMeta
import com.dordavel.channel.plugin.android.view.external.photoview.PhotoViewAttacher

class PhotoAlbumPagerAdapter(
    private val context: Context,
    private val fileMetas: List<FileMeta>,
    private val onPhotoTapListener: PhotoViewAttacher.OnPhotoTapListener
) : PagerAdapter() {

    fun getItem(position: Int): FileMeta? = fileMetas.getOrNull(position)

    override fun getCount(): Int = fileMetas.size

    /**
     * Returning POSITION_NONE makes ViewPager rebuild every page after notifyDataSetChanged
     * instead of keeping existing pages.
     */
    override fun getItemPosition(item: Any): Int = POSITION_NONE

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (obj is View) {
            container.removeView(obj)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page is inflated unattached because a PagerAdapter must add the page itself, which
        // happens below with addView.
        val binding = ChPluginItemPhotoAlbumBinding.inflate(
            LayoutInflater.from(context), container, false
        )

        with(binding.chImagePhotoAlbumPhotoView) {
            setOnPhotoTapListener(onPhotoTapListener)
            GlideManager.with(context)
                .load(getItem(position)?.url)
                .cacheOrigin()
                .dontAnimate()
                .into(this)
        }

        container.addView(binding.root)
        return binding.root
    }
}
