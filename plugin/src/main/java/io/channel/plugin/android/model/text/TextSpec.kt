/*
 * Translate leaves the lookup to the view, which may run the optional formatter on the result.
 * JvmOverloads lets Java callers omit the formatter, and Plain's text may be null.
 */
package io.channel.plugin.android.model.text

/**
 * Text for a view: a translation key looked up in the plugin's strings, or plain text.
 */
sealed class TextSpec {

    /**
     * @property key the string's name, e.g. "ch.powered_by"
     * @property formatter turns the translated string into the text shown (e.g. HTML to spans)
     */
    data class Translate @JvmOverloads constructor(
        val key: String,
        val formatter: ((String) -> CharSequence)? = null,
    ) : TextSpec()

    data class Plain(val text: String?) : TextSpec()
}
