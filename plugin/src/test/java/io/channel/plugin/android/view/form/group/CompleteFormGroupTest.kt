/*
 * Builds a completed mobile-number form field and reads back its title and answer texts. It checks
 * that a null answer shows the empty-value text and that a number's digits survive whatever phone
 * formatting is applied.
 */
package io.channel.plugin.android.view.form.group

import android.view.ViewGroup
import android.widget.TextView
import io.channel.plugin.android.model.enumerate.DataType
import io.channel.plugin.android.model.enumerate.FormGroupType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A submitted form field shows the value it was answered with, or the empty-value text.
 */
@RunWith(RobolectricTestRunner::class)
class CompleteFormGroupTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun shown(value: Any?): Pair<String, String> {
        val group = CompleteFormGroup(context, "Phone", true, FormGroupType.MOBILE_NUMBER, DataType.LIST, value, 2)
        // a later value from the chat does not replace the answer
        group.setData("ignored")
        // The title is read as child 0 and the answer text as the first child of child 1, so a
        // change to that layout breaks these lookups.
        val title = group.getChildAt(0) as TextView
        val text = (group.getChildAt(1) as ViewGroup).getChildAt(0) as TextView
        return title.text.toString() to text.text.toString()
    }

    @Test
    fun anEmptyAnswerShowsTheEmptyValueTextAndANumberIsShownAsAPhoneNumber() {
        // a completed field does not mark its title as required
        assertEquals("Phone" to "No answer", shown(null))

        val number = shown("01012345678").second
        assertNotEquals("No answer", number)
        // Comparing only the digits lets the shown text carry spaces or dashes.
        assertEquals("01012345678", number.filter { it.isDigit() })
    }
}
