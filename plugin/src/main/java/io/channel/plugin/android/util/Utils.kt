/*
 * Turns a picker result Intent into FileItem records by querying the content resolver for each
 * URI's name, size and duration, and shows a permission-denied toast.
 */
package io.channel.plugin.android.util

import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import android.widget.Toast
import com.dordavel.channel.plugin.android.model.source.photopicker.FileItem
import com.dordavel.channel.plugin.android.util.ResUtils

internal fun Intent.extractUriToFileItem(context: Context): List<FileItem> {
    val data = this.data
    val clipData = this.clipData

    // A single data URI takes precedence over clip data; with neither, the result is an empty
    // list.
    val uris = when {
        data != null -> listOf(data)
        clipData != null -> List(clipData.itemCount) { index ->
            clipData.getItemAt(index).uri
        }
        else -> emptyList()
    }

    val fileItems = mutableListOf<FileItem>()
    // Each URI is queried on its own; a null or empty cursor adds nothing, so the result can be
    // shorter than the URI list.
    uris.forEach { uri ->
        val fileData = context.contentResolver.query(
            uri,
            arrayOf(MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.Audio.AudioColumns.DURATION),
            null, null, null, null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                // Name and size must be given; a provider without a duration column (an image or a
                // document) gives a length of 0.
                val nameIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                val sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
                val durationIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)

                // The first argument is 0L for every item built here.
                FileItem(
                    0L,
                    cursor.getString(nameIndex),
                    uri,
                    cursor.getLong(sizeIndex),
                    if (durationIndex >= 0) cursor.getLong(durationIndex) else 0L
                )
            } else {
                null
            }
        }
        fileData?.let { fileItems.add(it) }
    }

    return fileItems
}

/**
 * The message text is looked up by key through ResUtils and shown for the long duration.
 */
internal fun showPermissionDeniedToast(context: Context) {
    Toast.makeText(
        context,
        ResUtils.getString("ch.permission.denied"),
        Toast.LENGTH_LONG
    ).show()
}
