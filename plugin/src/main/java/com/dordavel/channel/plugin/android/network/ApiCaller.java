/*
 * A fluent wrapper around one request Observable. retryIf and delay replace the stored stream with
 * a transformed one, and the on... methods store optional callbacks. call() or callWithoutResult()
 * then subscribes, doing the work on Schedulers.io() and delivering on the Android main thread.
 * Each outcome runs the before-complete hook, then the matching result or error callback, then the
 * complete hook. Transforms must come before subscribing, since a later one only changes the
 * stored stream, whereas callbacks are read from their fields when events arrive.
 */
package com.dordavel.channel.plugin.android.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.rx.Observable;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.android.schedulers.AndroidSchedulers;
import com.dordavel.rx.functions.Func1;
import com.dordavel.rx.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ApiCaller<E> extends Binder {


    public interface SuccessFunction<T> {
        void call(T t);
    }

    public interface ErrorFunction {
        void call(RetrofitException t);
    }

    public interface CompleteFunction {
        void call();
    }

    private Observable<E> observable;
    @Nullable
    private Subscription subscription;

    @Nullable
    private ErrorFunction onErrorFunc;
    @Nullable
    private CompleteFunction onBeforeCompleteFunc;
    @Nullable
    private CompleteFunction onCompleteFunc;

    @Nullable
    private SuccessFunction<E> callFunc;
    @Nullable
    private CompleteFunction callWithoutResultFunc;

    public ApiCaller(Observable<E> observable) {
        this.observable = observable;
    }

    /**
     * Worked case with maxRetryCount 2: the index stream yields 1, 2, 3. The first two errors map
     * to null, wait retryDelaySecond and resubscribe, and the third gets i = 3 > 2 and is
     * rethrown, giving three attempts in all. A decider returning false ends at once with that
     * error, and a null decider retries any error.
     */
    public ApiCaller<E> retryIf(int maxRetryCount, int retryDelaySecond, Func1<Throwable, Boolean> retryDecider) {
        observable = observable
                .retryWhen(
                        (attempts) -> attempts
                                // null means "retry", a throwable means "give up with this error"
                                .zipWith(Observable.range(1, maxRetryCount + 1), (err, i) -> {
                                    if (retryDecider != null && !retryDecider.call(err)) {
                                        return err;
                                    }
                                    if (i > maxRetryCount) {
                                        return err;
                                    }
                                    return null;
                                })
                                .flatMap((Func1<Object, Observable<?>>) o -> {
                                    if (o == null) {
                                        // The timer's single emission is what makes retryWhen
                                        // resubscribe to the source.
                                        return Observable.timer(retryDelaySecond, TimeUnit.SECONDS);
                                    }
                                    return Observable.error((Throwable) o);
                                }));
        return this;
    }

    /**
     * This shifts emissions by the given milliseconds, whatever the parameter name suggests, and
     * like retryIf it only affects subscriptions made after it.
     */
    public ApiCaller<E> delay(long retryDelayMills) {
        this.observable = observable.delay(retryDelayMills, TimeUnit.MILLISECONDS);
        return this;
    }

    public ApiCaller<E> onError(ErrorFunction onErrorFunc) {
        this.onErrorFunc = onErrorFunc;
        return this;
    }

    public ApiCaller<E> onBeforeComplete(CompleteFunction onBeforeCompleteFunc) {
        this.onBeforeCompleteFunc = onBeforeCompleteFunc;
        return this;
    }

    public ApiCaller<E> onComplete(CompleteFunction onCompleteFunc) {
        this.onCompleteFunc = onCompleteFunc;
        return this;
    }

    public ApiCaller<E> call(SuccessFunction<E> callFunc) {
        this.callFunc = callFunc;
        return call();
    }

    public ApiCaller<E> callWithoutResult(CompleteFunction callWithoutResultFunc) {
        this.callWithoutResultFunc = callWithoutResultFunc;
        return call();
    }

    /**
     * This subscribes the caller's own RestSubscriber with the same threading but keeps no
     * Subscription, so isRunning is unchanged and unbind cannot cancel this request.
     */
    public ApiCaller<E> run(RestSubscriber<E> restSubscriber) {
        observable.onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(restSubscriber)
        ;
        return this;
    }

    /**
     * Each call starts a new subscription and replaces the stored one, so only the most recent is
     * seen by isRunning and unbind.
     */
    public ApiCaller<E> call() {
        subscription = observable.onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RestSubscriber<E>() {
                    @Override
                    public void onError(RetrofitException error) {
                        if (onBeforeCompleteFunc != null) {
                            onBeforeCompleteFunc.call();
                        }
                        if (onErrorFunc != null) {
                            onErrorFunc.call(error);
                        }
                        if (onCompleteFunc != null) {
                            onCompleteFunc.call();
                        }
                    }

                    @Override
                    public void onSuccess(@NonNull E e) {
                        if (onBeforeCompleteFunc != null) {
                            onBeforeCompleteFunc.call();
                        }
                        if (callFunc != null) {
                            callFunc.call(e);
                        }
                        if (onCompleteFunc != null) {
                            onCompleteFunc.call();
                        }
                    }

                    @Override
                    public void onSuccessWithNull() {
                        if (onBeforeCompleteFunc != null) {
                            onBeforeCompleteFunc.call();
                        }
                        if (callWithoutResultFunc != null) {
                            callWithoutResultFunc.call();
                        }
                        if (onCompleteFunc != null) {
                            onCompleteFunc.call();
                        }
                    }
                });
        return this;
    }

    @Override
    public boolean isRunning() {
        return this.subscription != null && !this.subscription.isUnsubscribed();
    }

    @Override
    public void unbind() {
        // The guard makes repeated unbind calls, or one made before call(), do nothing.
        if (this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
    }
}
