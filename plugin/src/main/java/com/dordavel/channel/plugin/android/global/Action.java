/*
 * Tracks in-flight REST subscribers by ActionType, so that starting or invoking one action can
 * cancel others, and broadcasts invoked actions to observers. apiSubscribe registers a subscriber
 * as the single holder of its target type and adds it to the cancel set of each listed type.
 * invoke cancels everything tied to a type and then publishes it. Compound map updates run under
 * lifecycleLock, while unsubscribing happens after the lock is released. release clears all
 * registrations and bumps a generation counter so that a registration racing with it is dropped.
 */
package com.dordavel.channel.plugin.android.global;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.network.RestSubscriber;
import com.dordavel.rx.Observable;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.android.schedulers.AndroidSchedulers;
import com.dordavel.rx.subjects.PublishSubject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Action {
  /**
   * Nothing in release resets this subject, so observers of observable() keep receiving events
   * after a release.
   */
  private static PublishSubject<ActionType> publishSubject = PublishSubject.create();

  private static final Object lifecycleLock = new Object();

  /**
   * Each release increments this value. apiSubscribe compares a snapshot taken before subscribing
   * with the value afterwards to detect a release in between.
   */
  private static long generation = 0L;

  /**
   * Holds at most one subscriber per target type; registering a new one for the same type cancels
   * the old one.
   */
  private static ConcurrentHashMap<ActionType, RestSubscriber<?>> apiSubscribers = new ConcurrentHashMap<>();

  /**
   * For each type, holds the subscribers to cancel when that type is invoked or newly registered
   * as a target.
   */
  private static ConcurrentHashMap<ActionType, Set<RestSubscriber>> canceller = new ConcurrentHashMap<>();

  @Nullable
  private static Action action = null;

  static <E> Subscription apiSubscribe(Observable<E> observable, RestSubscriber<E> subscriber,
                                       @Nullable ActionType targetActionType,
                                       @Nullable ActionType[] cancelActionTypes) {
    long registrationGeneration;

    synchronized (lifecycleLock) {
      registrationGeneration = generation;
    }

    subscriber.setActionSubscription(targetActionType, cancelActionTypes);

    // Subscribes outside the lock, so the observable may already emit or finish before the
    // registration below.
    Subscription subscription = observable.subscribe(subscriber);
    Set<RestSubscriber> subscribersToCancel = new HashSet<>();
    boolean wasReleased;

    synchronized (lifecycleLock) {
      // Example: the snapshot is 3 and a release meanwhile makes generation 4, so wasReleased is
      // true, nothing is registered, and the subscription is unsubscribed at the end.
      wasReleased = registrationGeneration != generation;
      // A subscriber that is already unsubscribed, for example one that finished during subscribe,
      // is not registered, so it does not linger in the maps.
      if (!wasReleased && !subscriber.isUnsubscribed()) {
        if (targetActionType != null) {
          // Detaches the previous holder of this type, and everything waiting to be cancelled by
          // it, before storing the new subscriber.
          subscribersToCancel = detachSubscribersLocked(targetActionType);
          apiSubscribers.put(targetActionType, subscriber);
        }

        if (cancelActionTypes != null) {
          for (ActionType cancelType : cancelActionTypes) {
            Set<RestSubscriber> cancelSet = canceller.get(cancelType);
            if (cancelSet == null) {
              cancelSet = Collections.newSetFromMap(new ConcurrentHashMap<RestSubscriber, Boolean>());
              canceller.put(cancelType, cancelSet);
            }
            cancelSet.add(subscriber);
          }
        }
      }
    }

    // Cancellation runs after the lock is released, so unsubscribe callbacks do not execute while
    // it is held.
    unsubscribeAll(subscribersToCancel);
    if (wasReleased) {
      subscription.unsubscribe();
    }
    return subscription;
  }

  private static void cancelInternal(ActionType actionType) {
    Set<RestSubscriber> subscribers;

    synchronized (lifecycleLock) {
      subscribers = detachSubscribersLocked(actionType);
    }

    unsubscribeAll(subscribers);
  }

  /**
   * The caller must hold lifecycleLock. Example: A targets LOAD with cancel types [LOGOUT], and B
   * targets SEND with cancel types [LOAD]. Detaching LOAD removes A's entry and A from LOGOUT's
   * set, then takes B from LOAD's set and clears that set. It then removes the SEND entry for B
   * and returns {A, B} for unsubscribing.
   */
  private static Set<RestSubscriber> detachSubscribersLocked(ActionType actionType) {
    Set<RestSubscriber> subscribers = new HashSet<>();

    RestSubscriber target = apiSubscribers.remove(actionType);
    if (target != null) {
      subscribers.add(target);

      for (ActionType cancelType : target.getCancelTypes()) {
        Set<RestSubscriber> cancelSet = canceller.get(cancelType);
        if (cancelSet != null) {
          cancelSet.remove(target);
        }
      }
    }

    Set<RestSubscriber> cancelSet = canceller.get(actionType);
    if (cancelSet != null) {
      subscribers.addAll(cancelSet);
      cancelSet.clear();
    }

    for (RestSubscriber subscriber : subscribers) {
      if (subscriber.getActionType() != null) {
        // The two-argument remove drops the entry only if it still maps to this subscriber,
        // leaving a newer holder of the type in place.
        apiSubscribers.remove(subscriber.getActionType(), subscriber);
      }
    }

    return subscribers;
  }

  private static void unsubscribeAll(Collection<? extends Subscription> subscriptions) {
    for (Subscription subscription : subscriptions) {
      if (subscription != null && !subscription.isUnsubscribed()) {
        subscription.unsubscribe();
      }
    }
  }

  private void invokeInternal(ActionType actionType) {
    // Cancels before publishing, so observers see the action only after the affected subscribers
    // have been unsubscribed.
    cancelInternal(actionType);
    if (publishSubject != null) {
      publishSubject.onNext(actionType);
    }
  }

  private boolean isRunningInternal(ActionType actionType) {
    // Reads without the lock; the null check covers an entry removed between containsKey and get.
    if (apiSubscribers.containsKey(actionType)) {
      Subscription subscription = apiSubscribers.get(actionType);
      return subscription != null && !subscription.isUnsubscribed();
    } else {
      return false;
    }
  }

  private Observable<ActionType> observableInternal() {
    // Buffers events that arrive faster than they are consumed and delivers them on the Android
    // main thread.
    return publishSubject
        .onBackpressureBuffer()
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Only removes map entries and does not unsubscribe the subscriber itself.
   */
  private void removeSubscriberInternal(RestSubscriber<?> subscriber) {
    synchronized (lifecycleLock) {
      if (subscriber.getActionType() != null) {
        apiSubscribers.remove(subscriber.getActionType(), subscriber);
      }

      for (ActionType actionType : subscriber.getCancelTypes()) {
        Set<RestSubscriber> set = canceller.get(actionType);
        if (set != null) {
          set.remove(subscriber);
        }
      }
    }
  }

  private void releaseInternal() {
    Set<Subscription> subscriptions = new HashSet<>();

    synchronized (lifecycleLock) {
      generation++;
      subscriptions.addAll(apiSubscribers.values());
      for (Set<RestSubscriber> subscribers : canceller.values()) {
        subscriptions.addAll(subscribers);
      }
      apiSubscribers.clear();
      canceller.clear();
    }

    // Gathering into one Set means a subscriber present in several maps is unsubscribed once.
    unsubscribeAll(subscriptions);
  }

  @NonNull
  private synchronized static Action getAction() {
    if (action == null) {
      action = new Action();
    }

    return action;
  }

  public static void invoke(ActionType actionType) {
    getAction().invokeInternal(actionType);
  }

  static boolean isRunning(ActionType actionType) {
    return getAction().isRunningInternal(actionType);
  }

  public static Observable<ActionType> observable() {
    return getAction().observableInternal();
  }

  public static void removeSubscriber(RestSubscriber<?> subscriber) {
    getAction().removeSubscriberInternal(subscriber);
  }

  public static void release() {
    getAction().releaseInternal();
  }
}
