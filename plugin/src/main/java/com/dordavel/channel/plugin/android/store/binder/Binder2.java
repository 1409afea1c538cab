/*
 * Keeps an action in step with two states. bind subscribes to both and calls the action once,
 * unbind drops the subscriptions, and revoke replays the action with whatever both states hold
 * now.
 */
package com.dordavel.channel.plugin.android.store.binder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.bind.StoreBinder;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.functions.Action2;

import io.channel.plugin.android.store.state.BaseState;

/**
 * Combines two states: any change re-runs the action with both current values.
 */
public class Binder2<E, F> extends StoreBinder {

  private BaseState<E> firstState;
  private BaseState<F> secondState;
  @Nullable private Subscription firstSubscription;
  @Nullable private Subscription secondSubscription;
  @Nullable private Action2<E, F> action;

  public Binder2(BaseState<E> firstState, BaseState<F> secondState) {
    this.firstState = firstState;
    this.secondState = secondState;
  }

  public Binder2<E, F> bind(Action2<E, F> action) {
    this.action = action;
    // Each listener passes the value that changed and reads the other state at call time, so the
    // action always gets a current pair. The lambdas capture the parameter, not the field.
    firstSubscription = this.firstState.attach(e -> action.call(e, secondState.get()));
    secondSubscription = this.secondState.attach(f -> action.call(firstState.get(), f));
    // This explicit call hands the action the current pair at bind time.
    action.call(firstState.get(), secondState.get());
    return this;
  }

  @Override
  public void unbind() {
    if (firstSubscription != null && !firstSubscription.isUnsubscribed()) {
      firstSubscription.unsubscribe();
    }
    if (secondSubscription != null && !secondSubscription.isUnsubscribed()) {
      secondSubscription.unsubscribe();
    }
    // Clearing the references makes a second unbind a no-op. The action is kept, so revoke still
    // replays after unbind.
    firstSubscription = null;
    secondSubscription = null;
  }

  @Override
  public void revoke() {
    if (action != null) action.call(firstState.get(), secondState.get());
  }
}
