/*
 * Four-state form of the same binding. bind attaches one listener per state and fires the action
 * once, unbind releases every subscription, and revoke replays the action with all four current
 * values.
 */
package com.dordavel.channel.plugin.android.store.binder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.bind.StoreBinder;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.functions.Action4;

import io.channel.plugin.android.store.state.BaseState;

/**
 * Combines four states: any change re-runs the action with all four current values.
 */
public class Binder4<E, F, G, H> extends StoreBinder {

  private BaseState<E> firstState;
  private BaseState<F> secondState;
  private BaseState<G> thirdState;
  private BaseState<H> fourthState;
  @Nullable private Subscription firstSubscription;
  @Nullable private Subscription secondSubscription;
  @Nullable private Subscription thirdSubscription;
  @Nullable private Subscription fourthSubscription;
  @Nullable private Action4<E, F, G, H> action;

  public Binder4(
      BaseState<E> firstState,
      BaseState<F> secondState,
      BaseState<G> thirdState,
      BaseState<H> fourthState
  ) {
    this.firstState = firstState;
    this.secondState = secondState;
    this.thirdState = thirdState;
    this.fourthState = fourthState;
  }

  public Binder4<E, F, G, H> bind(Action4<E, F, G, H> action) {
    this.action = action;
    // Each listener takes the value that changed and reads the other three states when it fires,
    // so all four arguments are current whichever state changes.
    firstSubscription = this.firstState.attach(
        e -> action.call(e, secondState.get(), thirdState.get(), fourthState.get()));
    secondSubscription = this.secondState.attach(
        f -> action.call(firstState.get(), f, thirdState.get(), fourthState.get()));
    thirdSubscription = this.thirdState.attach(
        g -> action.call(firstState.get(), secondState.get(), g, fourthState.get()));
    fourthSubscription = this.fourthState.attach(
        h -> action.call(firstState.get(), secondState.get(), thirdState.get(), h));
    // The initial call, made with all four current values after every listener is attached.
    action.call(firstState.get(), secondState.get(), thirdState.get(), fourthState.get());
    return this;
  }

  @Override
  public void unbind() {
    // Each subscription goes through the same null and already-unsubscribed check, so unbind works
    // before bind and when called twice.
    unsubscribe(firstSubscription);
    unsubscribe(secondSubscription);
    unsubscribe(thirdSubscription);
    unsubscribe(fourthSubscription);
    // Cleared references keep a repeated unbind harmless, and the action stays available for
    // revoke.
    firstSubscription = null;
    secondSubscription = null;
    thirdSubscription = null;
    fourthSubscription = null;
  }

  @Override
  public void revoke() {
    // Does nothing before bind, because the action is still null then.
    if (action != null) {
      action.call(firstState.get(), secondState.get(), thirdState.get(), fourthState.get());
    }
  }

  /**
   * Skips a subscription that is null or already released.
   */
  private static void unsubscribe(@Nullable Subscription subscription) {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }
}
