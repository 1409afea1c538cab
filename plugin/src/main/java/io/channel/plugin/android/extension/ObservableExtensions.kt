package io.channel.plugin.android.extension

import com.dordavel.rx.Observable
import com.dordavel.rx.Subscription
import com.dordavel.rx.android.schedulers.AndroidSchedulers

/**
 * Runs [block] when the stream fails; chain [call] after it to subscribe.
 */
fun <T> Observable<T>.onError(block: (Throwable) -> Unit): Observable<T> = doOnError(block)

/**
 * Subscribes at once, on the calling thread, and delivers each item to [block] on the main thread.
 * A failure ends the stream without crashing; [onError] before this hears it.
 */
fun <T> Observable<T>.call(block: (T) -> Unit): Subscription =
    observeOn(AndroidSchedulers.mainThread())
        .subscribe({ block(it) }, { })
