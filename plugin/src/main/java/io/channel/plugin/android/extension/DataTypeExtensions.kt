package io.channel.plugin.android.extension

import android.content.Context
import io.channel.plugin.android.model.enumerate.DataType

/**
 * A form value as text for its data type; null stays null. The data types known so far (list
 * elements) show as their plain text.
 */
@Suppress("UNUSED_PARAMETER")
fun Any?.format(context: Context, dataType: DataType): String? = this?.toString()
