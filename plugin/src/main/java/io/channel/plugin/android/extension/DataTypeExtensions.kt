/*
 * Formats form values for display by their data type, taking the date language from the settings
 * store.
 */
package io.channel.plugin.android.extension

import android.content.Context
import com.dordavel.channel.plugin.android.open.option.Language
import io.channel.plugin.android.model.enumerate.DataType
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.util.DateFormatStrategy
import io.channel.plugin.android.util.TimeUtils

/**
 * A form value as text for its data type; null stays null. A date and time shows in the user's
 * language; other values (list elements too) show as their plain text.
 */
fun Any?.format(context: Context, dataType: DataType): String? = when {
    // Only a Number under DATETIME is formatted as a time through toLong, with English when no
    // language is set; a string under DATETIME passes through as its own text.
    this is Number && dataType == DataType.DATETIME ->
        TimeUtils.formatDatetime(context, toLong(), (SettingsStore.get().language.get() ?: Language.ENGLISH), DateFormatStrategy.DATE_FIXED)
    else -> this?.toString()
}
