/*
 * Compares files by a rank of 0 for video, 1 for image and 2 otherwise; a file flagged as both
 * ranks as video.
 */
package io.channel.plugin.android.util

import com.dordavel.channel.plugin.android.model.rest.File

/**
 * Orders a message's media for display: videos, then images, then other files. Files of one kind
 * keep their order, since sorting with it is stable.
 */
val fileComparator: Comparator<File> = compareBy { file ->
    when {
        file.isVideo -> 0
        file.isImage -> 1
        else -> 2
    }
}
