/*
 * Wraps one FormContainerView and turns the popup's response flag into a form state, so only an
 * explicit true leaves the inputs editable.
 */
package io.channel.plugin.android.view.form

import android.content.Context
import android.util.AttributeSet
import io.channel.plugin.android.feature.chat.enumerate.FormState
import io.channel.plugin.android.model.entity.Form
import io.channel.plugin.android.view.base.ChFrameLayout

/**
 * A message's form inside a popup. Unless [setItem] is told answers may be given there, the form
 * is shown with its inputs and submit button disabled: it is answered in the chat.
 */
class PopupFormView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ChFrameLayout(context, attrs, defStyleAttr) {

    private val formContainer = FormContainerView(context).also {
        addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setItem(form: Form, responseEnable: Boolean?) {
        // SUBMITTING is the state in which FormContainerView disables every input and the button.
        val state = if (responseEnable == true) FormState.READY else FormState.SUBMITTING
        // Passes no message id, answers or errors, so each row shows its input's own value, and
        // false asks for no focus.
        formContainer.setForm(null, form, null, null, state, false)
    }
}
