/*
 * One link serves both as translate and as undo: setState only swaps its text and the note's
 * visibility. The click always goes to the single listener the caller set.
 */
package io.channel.plugin.android.feature.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.enumerate.TranslationState
import io.channel.plugin.android.view.base.ChLinearLayout

/**
 * Under a translatable host message: a translate link while it shows in its own language, and the
 * "translated" note with an undo link that asks for the original text while it shows translated.
 */
class TranslationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChLinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.ch_view_translation, this, true)
        // The view stays hidden until setState receives a state other than UNKNOWN.
        visibility = GONE
    }

    fun setOnUndoClickListener(listener: () -> Unit) {
        findViewById<android.view.View>(R.id.ch_textTranslationUndo).setOnClickListener { listener() }
    }

    fun setState(state: TranslationState) {
        // UNKNOWN hides the whole row, and any other state shows it. TRANSLATED adds the note and
        // the undo text, while other states show only the translate text on the same link.
        visibility = if (state == TranslationState.UNKNOWN) GONE else VISIBLE
        val translated = state == TranslationState.TRANSLATED
        findViewById<android.view.View>(R.id.ch_textTranslationTranslated).visibility = if (translated) VISIBLE else GONE
        findViewById<android.widget.TextView>(R.id.ch_textTranslationUndo)
            .setText(if (translated) R.string.ch_translation_undo else R.string.ch_translation_translate)
    }
}
