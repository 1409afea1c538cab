/*
 * An AppCompatEditText that holds at most one TextWatcher of its own, swapping it on each new
 * listener. Its text readers return an empty string when the text is null.
 */
package io.channel.plugin.android.view.edittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * An edit text that reports its whole text after every change.
 */
class ChEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle,
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Kept so the next set can remove it; watchers added directly through addTextChangedListener
     * are left in place.
     */
    private var watcher: TextWatcher? = null

    /**
     * Copies the current text into a String, so later edits don't change it.
     */
    fun getString(): String = text?.toString() ?: ""

    fun isEmpty(): Boolean = text.isNullOrEmpty()

    /**
     * Replaces the listener set before, so one watcher reports at a time.
     */
    fun setWatchedTextChangedListener(onChanged: (String) -> Unit) {
        watcher?.let { removeTextChangedListener(it) }
        watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // afterTextChanged also fires for setText from code, so programmatic changes are
                // reported too.
                onChanged(s?.toString() ?: "")
            }
        }.also { addTextChangedListener(it) }
    }
}
