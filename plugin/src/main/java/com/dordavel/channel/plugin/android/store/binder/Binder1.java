/*
 * Binds one store state to an action. bind subscribes the action and calls it at once with the
 * current value, so the receiver starts in sync. unbind drops the subscription but keeps the
 * action, so revoke can still replay the current value afterwards.
 */
package com.dordavel.channel.plugin.android.store.binder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.bind.StoreBinder;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.functions.Action1;

import io.channel.plugin.android.store.state.BaseState;

public class Binder1<E> extends StoreBinder {

  private BaseState<E> state;
  @Nullable private Subscription subscription;
  @Nullable private Action1<E> action;

  public Binder1(BaseState<E> state) {
    this.state = state;
  }

  public Binder1<E> bind(Action1<E> action) {
    this.action = action;
    this.subscription = state.attach(action);
    action.call(state.get());
    return this;
  }

  @Override
  public void unbind() {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
    // Clearing the reference makes a repeated unbind, or one made before bind, a no-op.
    subscription = null;
  }

  @Override
  public void revoke() {
    if (action != null) action.call(state.get());
  }
}
