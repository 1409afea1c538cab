/*
 * Bridges JavaScript messages from a WAM page into typed WamEvent values, which it hands to the
 * callback on the main thread.
 */
package io.channel.plugin.android.feature.app_command

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.dordavel.channel.plugin.android.util.ParseUtils
import io.channel.plugin.android.model.web_view.WamEvent

/**
 * The object the WAM controller page reaches as window.channelMobileWamController. The page posts
 * each event as JSON ({"type", "wamId", "attributes"}); the event is handed on on the main thread.
 */
internal class ChannelMobileWamControllerBridge(
    private val onWamEventReceive: (event: WamEvent) -> Unit,
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun postMessage(message: String) {
        // Text that is no known event (type command, close or onAuthTokenUpdated) is dropped.
        val event = ParseUtils.parseJson(message, WamEvent::class.java) ?: return
        // Each event is delivered in its own posted task, in the order the messages arrived.
        mainHandler.post { onWamEventReceive(event) }
    }
}
