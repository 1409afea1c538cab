/*
 * A contract for types that expose a view binding together with the context it lives in.
 */
package io.channel.plugin.android.base.view

import android.content.Context
import androidx.viewbinding.ViewBinding

/**
 * Something that holds a view binding and the context it was inflated in.
 */
interface ViewBinder<T : ViewBinding> {
    val binding: T
    val context: Context
}
