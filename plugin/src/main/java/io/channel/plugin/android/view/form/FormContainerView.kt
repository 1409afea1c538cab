/*
 * Rebuilds its rows on every setForm: it clears the old ones, then adds read-only
 * CompleteFormGroup rows for a submitted form or InputFormGroup rows otherwise, each tied to its
 * input's index. Answers and errors are kept by that index. Every edit comes back through
 * onValueChange, which updates the answers, sends the listener a copy of them all and clears that
 * row's error. The submit button's label and action are fixed by the state passed to setForm, so a
 * new state needs another setForm call.
 */
package io.channel.plugin.android.view.form

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dordavel.channel.plugin.android.activity.chat.listener.contentview.OnFormContentActionListener
import com.dordavel.channel.plugin.android.databinding.ChComponentFormContainerBinding
import io.channel.plugin.android.base.view.BaseView
import io.channel.plugin.android.feature.chat.enumerate.FormState
import io.channel.plugin.android.model.entity.Form
import io.channel.plugin.android.model.text.TextSpec
import io.channel.plugin.android.view.form.group.CompleteFormGroup
import io.channel.plugin.android.view.form.group.FormGroup
import io.channel.plugin.android.view.form.group.InputFormGroup

/**
 * A message's form. A submitted form shows each answer read-only; otherwise each input is an
 * editable field whose edits go to the [listener] (with the message id), and the submit button
 * sends the form, or asks for a retry after a failed send.
 */
class FormContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseView<ChComponentFormContainerBinding>(context, attrs, defStyleAttr) {

    var listener: OnFormContentActionListener? = null

    private var messageId: String? = null
    private val values = LinkedHashMap<Int, Any?>()
    private val errors = HashMap<Int, String>()
    /**
     * Holds only the editable rows, in index order, so inputGroups[index] is the row of input
     * index.
     */
    private val inputGroups = ArrayList<InputFormGroup>()

    override fun initBinding(): ChComponentFormContainerBinding {
        return ChComponentFormContainerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * [values] are the answers given so far by field index (they win over the inputs' own values);
     * [errors] are messages shown under those fields.
     */
    fun setForm(
        messageId: String?,
        form: Form,
        values: Map<Int, Any?>?,
        errors: Map<Int, String>?,
        state: FormState,
        shouldFocus: Boolean,
    ) {
        // Clearing first drops the last form's rows, answers, errors and click listener, so a
        // reused view never shows or sends another form's data.
        clear()
        this.messageId = messageId
        val inputs = form.inputs.orEmpty()

        // A submitted form ignores the given answers, errors and state; each row shows its input's
        // own value.
        if (form.submittedAt != null) {
            inputs.forEachIndexed { index, input ->
                addGroup(
                    CompleteFormGroup(context, input.label, input.required, input.type, input.dataType, input.value, index)
                        .also { it.setData(input.value) }
                )
            }
            binding.chButtonFormContainerSubmit.visibility = View.GONE
            return
        }

        errors?.let { this.errors.putAll(it) }
        val groups = inputs.mapIndexed { index, input ->
            this.values[index] = if (values != null && values.containsKey(index)) values[index] else input.value
            InputFormGroup(context, input.label, input.required, input.type, index) { value -> onValueChange(index, value) }
                .also { group ->
                    addGroup(group)
                    inputGroups.add(group)
                    // setData fills the row without calling onValueChange, so setForm itself sends
                    // nothing to the listener.
                    group.setData(this.values[index])
                    group.handleError(this.errors[index])
                    // SUBMITTING disables every row and the button, so nothing can be edited or
                    // sent twice in that state.
                    group.isEnabled = state != FormState.SUBMITTING
                }
        }

        binding.chButtonFormContainerSubmit.apply {
            visibility = View.VISIBLE
            isEnabled = state != FormState.SUBMITTING
            setTextSpec(TextSpec.Translate(if (state == FormState.FAILED) "ch.form.retry" else "ch.form.submit"))
            // The click captures this call's state and message id, so it acts on them until the
            // next setForm.
            setOnClickListener {
                if (state == FormState.FAILED) {
                    listener?.onRetryForm(messageId)
                } else {
                    listener?.onSubmitForm(messageId, form)
                }
            }
        }

        if (shouldFocus) {
            groups.firstOrNull()?.textField?.requestFocus()
        }
    }

    fun clear() {
        messageId = null
        values.clear()
        errors.clear()
        inputGroups.clear()
        binding.chLayoutFormContainerGroups.removeAllViews()
        binding.chButtonFormContainerSubmit.setOnClickListener(null)
    }

    private fun addGroup(group: FormGroup) {
        binding.chLayoutFormContainerGroups.addView(
            group,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        )
    }

    private fun onValueChange(index: Int, value: Any?) {
        values[index] = value
        // A new HashMap is sent each time, so the listener can keep it while later edits change
        // values.
        listener?.onFormValuesChange(messageId, HashMap(values))
        // Only a row that had an error resets it, so the listener hears onFormErrorReset once per
        // error.
        if (errors.remove(index) != null) {
            inputGroups[index].handleError(null)
            listener?.onFormErrorReset(messageId, index)
        }
    }
}
