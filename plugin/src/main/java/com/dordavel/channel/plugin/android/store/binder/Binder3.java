/*
 * Binds three store states to a single action. A change in any one state calls the action with
 * that new value plus the current values of the other two. The action also runs once immediately
 * when bound. unbind drops all three subscriptions but keeps the action, so revoke can replay the
 * current combined values later.
 */
package com.dordavel.channel.plugin.android.store.binder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.bind.StoreBinder;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.functions.Action3;

import io.channel.plugin.android.store.state.BaseState;

public class Binder3<E, F, G> extends StoreBinder {

  private BaseState<E> firstState;
  private BaseState<F> secondState;
  private BaseState<G> thirdState;
  @Nullable private Subscription firstSubscription;
  @Nullable private Subscription secondSubscription;
  @Nullable private Subscription thirdSubscription;
  @Nullable private Action3<E, F, G> action;

  public Binder3(BaseState<E> firstState, BaseState<F> secondState, BaseState<G> thirdState) {
    this.firstState = firstState;
    this.secondState = secondState;
    this.thirdState = thirdState;
  }

  public Binder3<E, F, G> bind(Action3<E, F, G> action) {
    this.action = action;
    // Each listener reads the other two states at the moment it fires, so the action always sees
    // the latest value of all three, not the values captured at bind time.
    firstSubscription = this.firstState.attach(e -> action.call(e, secondState.get(), thirdState.get()));
    secondSubscription = this.secondState.attach(f -> action.call(firstState.get(), f, thirdState.get()));
    thirdSubscription = this.thirdState.attach(g -> action.call(firstState.get(), secondState.get(), g));
    // The initial call delivers the starting combination without waiting for a change.
    action.call(firstState.get(), secondState.get(), thirdState.get());
    return this;
  }

  @Override
  public void unbind() {
    // Each subscription is checked on its own, so unbind is a no-op for any subscription that was
    // never created or is already unsubscribed.
    if (firstSubscription != null && !firstSubscription.isUnsubscribed()) {
      firstSubscription.unsubscribe();
    }
    if (secondSubscription != null && !secondSubscription.isUnsubscribed()) {
      secondSubscription.unsubscribe();
    }
    if (thirdSubscription != null && !thirdSubscription.isUnsubscribed()) {
      thirdSubscription.unsubscribe();
    }
    firstSubscription = null;
    secondSubscription = null;
    thirdSubscription = null;
  }

  @Override
  public void revoke() {
    // This works after unbind too, because only the subscriptions are cleared and the action is
    // kept.
    if (action != null) action.call(firstState.get(), secondState.get(), thirdState.get());
  }
}
