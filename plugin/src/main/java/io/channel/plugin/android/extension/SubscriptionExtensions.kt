/*
 * Lets an Rx subscription be owned by a binder controller, so that its lifetime follows the
 * controller's binder collection.
 */
package io.channel.plugin.android.extension

import com.dordavel.channel.plugin.android.bind.BindAction
import com.dordavel.channel.plugin.android.bind.Binder
import com.dordavel.channel.plugin.android.bind.BinderController
import com.dordavel.rx.Subscription

/**
 * Hands the subscription to the controller under [bindAction], like RxBus.bind: binding again
 * under the same action, unbind(bindAction) or unbindAll() unsubscribes it.
 */
fun Subscription.bind(controller: BinderController, bindAction: BindAction) {
    // The subscription is captured under its own name because this inside the anonymous Binder
    // refers to the Binder.
    val subscription = this
    controller.binderCollection.bind(object : Binder() {
        // The binder counts as running until the subscription is unsubscribed.
        override fun isRunning(): Boolean = !subscription.isUnsubscribed

        override fun unbind() {
            subscription.unsubscribe()
        }
    }, bindAction)
}
