/*
 * Connects a web view's file chooser to the system content picker. getIntentChooser stores the web
 * view's callback and builds a GET_CONTENT intent limited to the accepted MIME types. A later
 * handleResult answers that callback with the picked Uri or with null, then clears it, so it has
 * to follow getIntentChooser.
 */
package io.channel.plugin.android.feature.web_view

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback
import io.channel.plugin.android.extension.orElse

internal class WebViewAttachmentModule() {
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun getIntentChooser(
        filePathCallback: ValueCallback<Array<Uri>>,
        acceptTypes: Array<String>
    ): Intent {
        // A callback that is still waiting is answered with null before it is replaced, so the
        // field holds at most one pending request.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes.getMimeTypesFromAcceptTypes())
        return intent
    }

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        // 4000 is the request code used for the web view attachment chooser
        if (requestCode == 4000 && resultCode == Activity.RESULT_OK && uri != null) {
            filePathCallback?.onReceiveValue(arrayOf(uri))
        } else {
            filePathCallback?.onReceiveValue(null)
        }
        filePathCallback = null
    }

    /**
     * Works like the overload above, but accepts any request code.
     */
    fun handleResult(resultCode: Int, data: Intent?) {
        val uri = data?.data
        if (resultCode == Activity.RESULT_OK && uri != null) {
            filePathCallback?.onReceiveValue(arrayOf(uri))
        } else {
            filePathCallback?.onReceiveValue(null)
        }
        filePathCallback = null
    }

    private fun Array<String>.getMimeTypesFromAcceptTypes(): Array<String> {
        return this.mapNotNull {
            if (it.startsWith(".")) {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(it.substring(1))
            } else {
                it
            }
        }.filter { it.isNotBlank() }.takeIf { it.isNotEmpty() }.orElse(listOf("*/*")).toTypedArray()
    }
}
