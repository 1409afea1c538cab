/*
 * Joins the files of all album items into one sequence and maps between a position in that
 * sequence and the owning item plus the file's index inside it. Lookups that find nothing fall
 * back to 0.
 */
package io.channel.plugin.android.activity.photo_album.model

import com.dordavel.channel.plugin.android.model.rest.File

data class PhotoAlbumData(val items: List<PhotoAlbumItem>) {
    val allFiles: List<File> by lazy { items.flatMap { it.files } }

    fun getItemByFileIndex(fileIndex: Int): PhotoAlbumItem? {
        return findItemWithIndex(fileIndex)?.item
    }

    fun getIndexInItem(fileIndex: Int): Int {
        return findItemWithIndex(fileIndex)?.indexInItem ?: 0
    }

    fun getGlobalFileIndex(file: File): Int {
        return allFiles.indexOfFirst { it.id == file.id }.takeIf { it >= 0 } ?: 0
    }

    /**
     * Uses running totals of item sizes as bounds. With sizes 2 and 3, fileIndex 3 fails 3<2, then
     * passes 3<5, giving the second item at index 1. An index past the end gives null.
     */
    private fun findItemWithIndex(fileIndex: Int): ItemIndexPair? {
        var currentIndex = 0
        for (item in items) {
            val nextIndex = currentIndex + item.files.size
            if (fileIndex < nextIndex) {
                return ItemIndexPair(item, fileIndex - currentIndex)
            }
            currentIndex = nextIndex
        }
        return null
    }

    private data class ItemIndexPair(
        val item: PhotoAlbumItem,
        val indexInItem: Int
    )
}
