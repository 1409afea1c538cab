/*
 * Declares release(), the single call that ends a presenter's work.
 */
package io.channel.plugin.android.base.contract

interface BasePresenterContract {
    fun release()
}
