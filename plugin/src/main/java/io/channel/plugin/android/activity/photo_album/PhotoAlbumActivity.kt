/*
 * Shows every file of a stored photo album in a full-screen pager. The album is fetched from
 * PhotoAlbumStorage by the id passed in the extras. Pages are addressed by a global file index
 * across all items, and PhotoAlbumData maps that index to its owning item and to its position
 * within that item. The header (profile, time, learn-more button) and the thumbnail strip are
 * rebuilt only when paging crosses into another item; otherwise only the thumbnail selection
 * moves. Photo taps toggle a fading overlay, and the download button passes the file on screen to
 * DownloadActivity.
 */
package io.channel.plugin.android.activity.photo_album

import android.os.Bundle
import android.view.View
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.action.MarketingAction
import com.dordavel.channel.plugin.android.activity.download.DownloadActivity
import com.dordavel.channel.plugin.android.databinding.ChPluginActivityPhotoAlbumBinding
import com.dordavel.channel.plugin.android.enumerate.LinkType
import com.dordavel.channel.plugin.android.enumerate.Transition
import com.dordavel.channel.plugin.android.util.Executor
import com.dordavel.channel.plugin.android.util.IntentUtils
import com.dordavel.channel.plugin.android.util.ResUtils
import com.dordavel.channel.plugin.android.util.TimeUtils
import com.dordavel.channel.plugin.android.view.external.photoview.PhotoViewAttacher
import io.channel.plugin.android.activity.photo_album.adapter.PhotoAlbumPagerAdapter
import io.channel.plugin.android.activity.photo_album.adapter.PhotoAlbumThumbnailAdapter
import io.channel.plugin.android.activity.photo_album.model.PhotoAlbumData
import io.channel.plugin.android.activity.photo_album.model.PhotoAlbumItem
import io.channel.plugin.android.activity.photo_album.storage.PhotoAlbumStorage
import io.channel.plugin.android.base.view.BaseActivity
import io.channel.plugin.android.extension.applyWindowSystemBarPadding
import io.channel.plugin.android.extension.orElse
import com.dordavel.channel.plugin.android.model.rest.File

/**
 * The pager adapter receives this activity as its tap listener, so taps on and around photos come
 * back here to toggle the overlay.
 */
class PhotoAlbumActivity : BaseActivity<ChPluginActivityPhotoAlbumBinding>(), PhotoViewAttacher.OnPhotoTapListener {

    private lateinit var photoAlbumPagerAdapter: PhotoAlbumPagerAdapter
    private lateinit var thumbnailAdapter: PhotoAlbumThumbnailAdapter
    private lateinit var photoAlbumData: PhotoAlbumData
    /**
     * Holds the item whose header and thumbnails are showing; onPageSelected compares it by
     * identity to detect a move into another item.
     */
    private var currentPhotoAlbumItem: PhotoAlbumItem? = null
    /**
     * Starts true because the overlay begins shown, so the first tap hides it.
     */
    private var menuVisible = true

    companion object {
        private const val ANIMATION_DURATION = 200L
    }

    /**
     * Returns false when setup cannot proceed: a missing extra, no stored album, or an album with
     * no items.
     */
    override fun onActivityCreate(savedInstanceState: Bundle?): Boolean {
        val statusBarColor = ResUtils.getThemedColor(context, R.color.ch_bgtxt_absolute_black_dark)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(statusBarColor),
            navigationBarStyle = SystemBarStyle.dark(statusBarColor)
        )

        val storageId = getInt("storageId") ?: return false
        val attachmentId = getString("attachementId") ?: return false

        photoAlbumData = PhotoAlbumStorage.getData(storageId) ?: return false
        if (photoAlbumData.items.isEmpty()) return false

        val allFiles = photoAlbumData.allFiles
        // Falls back to the first file when the id is absent: indexOfFirst gives -1, takeIf turns
        // that into null, and orElse gives 0.
        val startIndex = allFiles.indexOfFirst { it.id == attachmentId }
            .takeIf { it >= 0 }
            .orElse(0)

        setupSystemBars()
        // Must be set before setupThumbnailRecyclerView, which reads it to fill the strip for the
        // starting item.
        currentPhotoAlbumItem = photoAlbumData.getItemByFileIndex(startIndex)
        setupProfile(currentPhotoAlbumItem)
        setupViewPager(startIndex, allFiles)
        setupThumbnailRecyclerView(startIndex)
        setupClickListeners()

        return true
    }

    override fun onDestroy() {
        binding.chViewPagerPhotoAlbum.adapter = null
        super.onDestroy()
    }

    private fun setupSystemBars() = with(binding) {
        chLayoutPhotoAlbum.applyWindowSystemBarPadding(true, false)
        chLayoutPhotoAlbumThumbnailContainer.applyWindowSystemBarPadding(false, true)
    }

    private fun setupProfile(item: PhotoAlbumItem?) {
        // A null item leaves the previous header as it was.
        item ?: return
        binding.chAvatarPhotoAlbum.set(item.profile)
        // Shows the unknown label when either the profile or its name is null.
        binding.chTextPhotoAlbumName.text = item.profile?.name ?: ResUtils.getUnknown(context)
        binding.chTextPhotoAlbumTime.text = TimeUtils.formatDatetime(item.createdAt)
        updateUIVisibility(item)
    }

    private fun setupViewPager(startIndex: Int, files: List<File>) = with(binding.chViewPagerPhotoAlbum) {
        photoAlbumPagerAdapter = PhotoAlbumPagerAdapter(this@PhotoAlbumActivity, files, this@PhotoAlbumActivity)
        adapter = photoAlbumPagerAdapter
        currentItem = startIndex
        addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            // The listener is attached after currentItem is set, so the start page's selection is
            // never delivered; the first scroll callback at rest (zero offset) calls
            // onPageSelected once by hand.
            private var init = true
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (init && positionOffset == 0f && positionOffsetPixels == 0) {
                    onPageSelected(position)
                    init = false
                }
            }
            override fun onPageSelected(position: Int) {
                val newGroupItem = photoAlbumData.getItemByFileIndex(position)
                // Example: going from an item's second file to its third keeps the header and only
                // moves the thumbnail selection, while crossing into the next item rebuilds both.
                if (newGroupItem !== currentPhotoAlbumItem) {
                    currentPhotoAlbumItem = newGroupItem
                    setupProfile(newGroupItem)
                    updateThumbnailAdapter(position, newGroupItem)
                } else {
                    val indexInGroup = photoAlbumData.getIndexInItem(position)
                    thumbnailAdapter.setSelectedPosition(indexInGroup)
                    binding.chRecyclerPhotoAlbumThumbnails.smoothScrollToPosition(indexInGroup)
                }
            }
        })
    }

    private fun setupThumbnailRecyclerView(startIndex: Int) {
        // A thumbnail tap maps the file to its global index and pages there; the resulting
        // onPageSelected then syncs the thumbnail selection.
        thumbnailAdapter = PhotoAlbumThumbnailAdapter { file ->
            val globalFileIndex = photoAlbumData.getGlobalFileIndex(file)
            binding.chViewPagerPhotoAlbum.currentItem = globalFileIndex
        }
        binding.chRecyclerPhotoAlbumThumbnails.adapter = thumbnailAdapter

        currentPhotoAlbumItem?.let {
            val indexInGroup = photoAlbumData.getIndexInItem(startIndex)
            thumbnailAdapter.setFiles(it.files, indexInGroup)
            // Posting delays the scroll until the RecyclerView has laid out the newly set files.
            binding.chRecyclerPhotoAlbumThumbnails.post {
                binding.chRecyclerPhotoAlbumThumbnails.smoothScrollToPosition(indexInGroup)
            }
        }
    }

    private fun updateThumbnailAdapter(globalPosition: Int, newGroupItem: PhotoAlbumItem?) {
        newGroupItem ?: return
        val indexInGroup = photoAlbumData.getIndexInItem(globalPosition)
        thumbnailAdapter.setFiles(newGroupItem.files, indexInGroup)
        binding.chRecyclerPhotoAlbumThumbnails.smoothScrollToPosition(indexInGroup)
    }

    private fun setupClickListeners() = with(binding) {
        chButtonPhotoAlbumClose.setOnClickListener { finish() }
        chButtonPhotoAlbumDownload.setOnClickListener { download() }
        chButtonPhotoAlbumLearnMore.setOnClickListener {
            val item = currentPhotoAlbumItem ?: return@setOnClickListener
            // The click event is sent before the link opens, and only for a non-blank URL, the
            // same condition that makes the button visible.
            item.marketing?.imageLinkUrl?.let { url ->
                if (url.isNotBlank()) {
                    MarketingAction.sendClickEventLegacy(item.marketing, url, item.chatId)
                    Executor.executeLinkAction(this@PhotoAlbumActivity, url, LinkType.URL)
                }
            }
        }
    }

    private fun updateUIVisibility(item: PhotoAlbumItem) = with(binding) {
        // isNullOrBlank hides the button when the marketing object is missing and when its URL is
        // missing or blank.
        val shouldShowLearnMore = !item.marketing?.imageLinkUrl.isNullOrBlank()
        chButtonPhotoAlbumLearnMore.isVisible = shouldShowLearnMore
        // Hidden thumbnails keep their space in the layout
        chLayoutPhotoAlbumThumbnailContainer.visibility = if (item.files.size > 1) View.VISIBLE else View.INVISIBLE
    }

    private fun download() {
        // Uses the pager's global index, so the download is the file on screen whichever item it
        // belongs to; a null from the adapter starts nothing.
        val item = photoAlbumPagerAdapter.getItem(binding.chViewPagerPhotoAlbum.currentItem)
        item?.let {
            IntentUtils.setNextActivity(this, DownloadActivity::class.java)
                .putExtra("url", it.url)
                .putExtra("filename", it.name)
                .putExtra("EXTRA_TYPE", "image")
                .setTransition(Transition.NONE)
                .startActivity()
        }
    }

    override fun onPhotoTap(view: View?, x: Float, y: Float) {
        animateOverlay()
    }

    override fun onOutsidePhotoTap() {
        animateOverlay()
    }

    private fun animateOverlay() {
        // The state flips first, and the target alpha follows the new state.
        menuVisible = !menuVisible
        val targetAlpha = if (menuVisible) 1f else 0f

        if (menuVisible) {
            // The view is made visible before fading in, because a fade on a hidden view would not
            // be seen.
            binding.chLayoutPhotoAlbumImage.isVisible = true
        }

        binding.chLayoutPhotoAlbumImage
            .animate()
            .alpha(targetAlpha)
            .setDuration(ANIMATION_DURATION)
            .withEndAction {
                // Rechecks the flag when the fade ends, so a tap that re-showed the overlay
                // mid-fade does not get hidden afterward.
                if (!menuVisible) {
                    binding.chLayoutPhotoAlbumImage.isVisible = false
                }
            }
            .start()
    }
}
