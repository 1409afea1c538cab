/*
 * The subject is serialized, so posts from several threads reach subscribers one at a time. A
 * subscriber sees only events posted after it subscribed, delivered on the main thread. bind()
 * ties the lifetime of such a subscription to a controller.
 */
package com.dordavel.channel.plugin.android.global;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.bind.BinderController;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.android.schedulers.AndroidSchedulers;
import com.dordavel.rx.functions.Action1;
import com.dordavel.rx.subjects.PublishSubject;
import com.dordavel.rx.subjects.SerializedSubject;

/**
 * App-wide event bus: any thread may post, subscribers get every later event on the main thread.
 */
public class RxBus {

  private static final SerializedSubject<Object, Object> bus =
      PublishSubject.create().toSerialized();

  public static void post(Object event) {
    bus.onNext(event);
  }

  public static Subscription subscribe(Action1<Object> action) {
    // onBackpressureBuffer holds events the main thread has not taken yet, instead of signalling a
    // backpressure error.
    return bus.onBackpressureBuffer()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(action);
  }

  /**
   * Subscribes until the controller's unbindAll().
   */
  public static void bind(Action1<Object> action, BinderController controller) {
    Subscription subscription = subscribe(action);
    controller.getBinderCollection().bind(new Binder() {
      @Override
      public boolean isRunning() {
        // Stays true until unbind() or any other unsubscribe ends the subscription.
        return !subscription.isUnsubscribed();
      }

      @Override
      public void unbind() {
        subscription.unsubscribe();
      }
    });
  }
}
