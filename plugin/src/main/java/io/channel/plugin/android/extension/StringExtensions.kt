package io.channel.plugin.android.extension

import android.content.Context
import com.dordavel.channel.plugin.android.util.ResUtils

/**
 * This string resource name looked up in the current language; an unknown name stays as it is.
 */
fun String.translate(context: Context): String = ResUtils.getString(context, this)
