/*
 * Each download the page starts becomes one request built from the URL, the page's headers and a
 * guessed file name. The request is enqueued, and the method returns at once, so the transfer runs
 * outside the web view.
 */
package io.channel.plugin.android.feature.web_view

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.URLUtil

/**
 * Hands a file the page asks to download to the system download manager, which saves it to the
 * Downloads folder and shows its progress and completion as a notification.
 */
class WebViewDownloadListener(private val context: Context) : DownloadListener {

    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        // The name comes from Content-Disposition when it is present, else from the URL and MIME
        // type. It also serves as the notification title.
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType(mimetype)
            // The page's session goes along, so files behind a login download too.
            .addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url))
            .addRequestHeader("User-Agent", userAgent)
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The request is only queued here; this method does not wait for it.
        downloadManager.enqueue(request)
    }
}
