/*
 * The view mirrors a CommandInputState pushed by the presenter and reports each edit, focus
 * change, chip removal or addition back to it. The presenter owns the state, and the view only
 * redraws from it. Parameter rows are rebuilt only when the list of parameter ids changes;
 * otherwise the existing fields are kept and just synced, so typing keeps its field. Events that
 * arrive before presenter is set are dropped.
 */
package io.channel.plugin.android.feature.chat.view.footer

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.doAfterTextChanged

import io.channel.plugin.android.feature.chat.command.input.CommandInputState
import io.channel.plugin.android.feature.chat.contract.ChatContract
import io.channel.plugin.android.view.base.ChLinearLayout

/**
 * The footer's command input: the command's name (a tap leaves the command, keeping its name in
 * the text input), a chip per parameter being filled (with remove for the optional ones), the
 * optional parameters still to add, and next (the following chip, or run after the last).
 */
internal class ChatCommandInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ChLinearLayout(context, attrs) {

    var presenter: ChatContract.Presenter? = null

    private val nameView = TextView(context).apply { setOnClickListener { presenter?.cancelCommandMode(true) } }
    private val chips = LinearLayout(context).apply { orientation = VERTICAL }
    private val additions = LinearLayout(context)
    private val nextButton = TextView(context).apply {
        text = "→"
        setOnClickListener { presenter?.onCommandNextClick() }
    }
    /**
     * Holds the last state drawn. Listeners compare against it so the view's own updates are not
     * reported back as user input.
     */
    private var state: CommandInputState? = null
    /**
     * Keeps insertion order, so its keys line up with the state's parameter ids for the comparison
     * below.
     */
    private val edits = linkedMapOf<String, EditText>()

    init {
        orientation = VERTICAL
        listOf(nameView, chips, additions, nextButton).forEach { addView(it) }
    }

    fun setState(state: CommandInputState) {
        this.state = state
        nameView.text = "/" + state.command.defaultName
        // Any change in the ids or their order, such as a chip added or removed, rebuilds every
        // row.
        if (state.params.map { it.id } != edits.keys.toList()) {
            chips.removeAllViews()
            edits.clear()
            state.params.forEach { param ->
                val edit = EditText(context).apply {
                    hint = param.definition.defaultName
                    setSingleLine()
                    doAfterTextChanged { text ->
                        val current = this@ChatCommandInputView.state?.params?.firstOrNull { it.id == param.id }
                        // Text that already matches the state is skipped, so the setText calls in
                        // setState do not loop back to the presenter.
                        if (current != null && current.text != text.toString()) {
                            presenter?.updateCommandParamState(current.withText(text.toString()))
                        }
                    }
                    // A delete in an empty field takes back the last chip.
                    setOnKeyListener { _, keyCode, event ->
                        val back = keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN && text.isEmpty()
                        if (back) presenter?.backPressCommandPlaceholder()
                        // The key is consumed only when it took back a chip, so a delete in a
                        // non-empty field still erases a character.
                        back
                    }
                    setOnFocusChangeListener { _, hasFocus ->
                        val focused = CommandInputState.FocusedElement.Param(param.id)
                        // Only focus the state does not already hold is reported, so the
                        // requestFocus call in setState does not echo.
                        if (hasFocus && this@ChatCommandInputView.state?.focusedElement != focused) presenter?.updateFocusedElement(focused)
                    }
                }
                edits[param.id] = edit
                chips.addView(LinearLayout(context).apply {
                    addView(TextView(context).apply { text = param.definition.defaultName })
                    addView(edit, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
                    if (!param.definition.required) {
                        addView(TextView(context).apply {
                            text = "×"
                            setOnClickListener { presenter?.removeCommandChip(param.id) }
                        })
                    }
                })
            }
        }
        // Text is written only where it differs, since setText would fire the text watcher again.
        state.params.forEach { param -> edits[param.id]?.let { if (it.text.toString() != param.text) it.setText(param.text) } }
        (state.focusedElement as? CommandInputState.FocusedElement.Param)?.let { edits[it.id]?.requestFocus() }

        // The add buttons are rebuilt on every state, and each tap asks the presenter to add that
        // definition.
        additions.removeAllViews()
        state.remainingParams.forEach { definition ->
            additions.addView(TextView(context).apply {
                text = "+" + definition.defaultName
                setOnClickListener { presenter?.addCommandParameter(definition) }
            })
        }
    }
}
