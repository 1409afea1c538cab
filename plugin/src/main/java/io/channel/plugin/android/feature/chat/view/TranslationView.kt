package io.channel.plugin.android.feature.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.enumerate.TranslationState
import io.channel.plugin.android.view.base.ChLinearLayout

/**
 * The "translated" note under a host message, with an undo link that asks for the original text.
 * It shows only while the message is shown translated.
 */
class TranslationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChLinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.ch_view_translation, this, true)
        visibility = GONE
    }

    fun setOnUndoClickListener(listener: () -> Unit) {
        findViewById<android.view.View>(R.id.ch_textTranslationUndo).setOnClickListener { listener() }
    }

    fun setState(state: TranslationState) {
        visibility = if (state == TranslationState.TRANSLATED) VISIBLE else GONE
    }
}
