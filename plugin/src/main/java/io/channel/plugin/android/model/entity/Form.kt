package io.channel.plugin.android.model.entity

import io.channel.plugin.android.model.enumerate.DataType
import io.channel.plugin.android.model.enumerate.FormGroupType

/**
 * The form a message asks the user to fill in: its [inputs] in order (a field's index is its
 * position), and [submittedAt] once the answers were sent, after which the form shows them read-only.
 */
data class Form(
    val inputs: List<Input>? = null,
    val submittedAt: Long? = null,
) {
    /**
     * One field: its [label], the kind of input and value it takes, and the [value] it holds.
     */
    data class Input(
        val label: String? = null,
        val type: FormGroupType = FormGroupType.TEXT,
        val dataType: DataType = DataType.STRING,
        val required: Boolean = false,
        val value: Any? = null,
    )
}
