/*
 * Extracts an 11-character YouTube video id from a URL and detects intent: URLs.
 */
package io.channel.plugin.android.util

import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

object UrlUtils {
    @JvmStatic
    fun getYouTubeVideoId(url: String?): String? {
        if (url == null) return null
        val pattern = "^https?://(?:www\\.)?(?:youtu\\.be/|youtube(?:-nocookie)?\\.com/" +
                "(?:embed/|e/|v/|watch/|watch\\?v=|watch\\?.+&v=|shorts/))((?:\\w|-){11})"
        val compiledPattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE)
        val matcher = compiledPattern.matcher(url)
        return if (matcher.find() && matcher.groupCount() >= 1) {
            matcher.group(1)
        } else {
            null
        }
    }

    fun isIntentUrl(url: String?): Boolean {
        // Null gives false, and the prefix check ignores case.
        return url?.lowercase()?.startsWith("intent:") == true
    }
}
