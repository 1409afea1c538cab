/*
 * Keeps a single in-memory photo album built from messages and gives each save a new, increasing
 * id. Only the id from the most recent save finds the album; older ids return null.
 */
package io.channel.plugin.android.activity.photo_album.storage

import com.dordavel.channel.plugin.android.model.rest.File
import com.dordavel.channel.plugin.android.model.rest.Message
import io.channel.plugin.android.activity.photo_album.model.PhotoAlbumData
import io.channel.plugin.android.activity.photo_album.model.PhotoAlbumItem

object PhotoAlbumStorage {
    private var data: PhotoAlbumData? = null
    private var idCounter: Int = 0

    @JvmStatic
    fun save(messages: List<Message>): Int {
        // Messages for which PhotoAlbumItem.from returns null are dropped from the album.
        data = PhotoAlbumData(messages.mapNotNull { PhotoAlbumItem.from(it) })
        idCounter++
        return idCounter
    }

    @JvmStatic
    fun save(message: Message): Int {
        return save(listOf(message))
    }

    @JvmStatic
    fun getData(id: Int): PhotoAlbumData? {
        if (idCounter == id) {
            return data
        }
        return null
    }

    @JvmStatic
    fun getFiles(id: Int): List<File>? {
        return getData(id)?.allFiles
    }
}
