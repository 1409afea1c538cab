/*
 * Keeps a value of type E that subclasses expose through get, and emits a snapshot of it to every
 * attached observer on the Android main thread each time post runs; observers that attach later
 * receive only later emissions.
 */
package io.channel.plugin.android.store.state

import com.dordavel.rx.Subscription
import com.dordavel.rx.android.schedulers.AndroidSchedulers
import com.dordavel.rx.functions.Action1
import com.dordavel.rx.subjects.PublishSubject
import com.dordavel.rx.subjects.SerializedSubject

abstract class BaseState<E> {

    private val publishSubject: SerializedSubject<E, E> = PublishSubject.create<E>().toSerialized()

    private val publishLock = Object()

    fun attach(action: Action1<E>): Subscription {
        return publishSubject
            .onBackpressureBuffer()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(action)
    }

    abstract fun get(): E

    abstract fun reset()

    /**
     * The lock makes the read and the emit one step, so concurrent posts cannot emit out of order.
     */
    protected fun post() = synchronized(publishLock) {
        publishSubject.onNext(get())
    }

    fun notifyObservers() = post()
}
