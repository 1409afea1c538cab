/*
 * The activity calls a presenter can make: show progress with or without a message, hide it, and
 * finish with a transition, a result code, or both.
 */
package io.channel.plugin.android.base.contract

import com.dordavel.channel.plugin.android.enumerate.Transition

/**
 * What a presenter may ask of its activity: progress and closing.
 */
interface BaseActivityContract {
    fun showProgress(message: String?)
    fun showProgress()
    fun hideProgress()
    fun finish(transition: Transition)
    fun finish(resultCode: Int)
    fun finish(resultCode: Int, transition: Transition)
}
