package com.dordavel.channel.plugin.android.activity.chat.manager;

import com.dordavel.channel.plugin.android.global.RxBus;
import com.dordavel.channel.plugin.android.model.etc.Typing;
import com.dordavel.rx.Observable;
import com.dordavel.rx.Subscription;
import com.dordavel.rx.android.schedulers.AndroidSchedulers;
import com.dordavel.rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Schedules one delayed "stop" event per typing id. Each registration gets a token, and a timer
 * only fires if its token is still the current one for that id.
 */
public class TypingManager {

  private final Object lock = new Object();
  private final Map<String, Subscription> managerSubscriptions = new HashMap<>();
  private final Map<String, Object> registrationTokens = new HashMap<>();
  private boolean isReleased = false;

  /**
   * @param typing request stop signal for typing event
   * Note that if you reregister same typing event (same id)
   * previous registered one will be canceled
   */
  public void registerStopSignal(Typing typing) {
    // A fresh identity token. A later register, deregister, clear or release replaces or removes
    // it, which tells this timer it is stale.
    Object registrationToken = new Object();
    Subscription previous;
    synchronized (lock) {
      if (isReleased) return;
      registrationTokens.put(typing.getId(), registrationToken);
      previous = managerSubscriptions.remove(typing.getId());
    }
    // The earlier timer for this id is cancelled outside the lock.
    unsubscribe(previous);
    // After 15 seconds, posts a copy of the typing event with "stop" on the main thread.
    Subscription subscription = Observable.timer(15, TimeUnit.SECONDS)
        .onBackpressureBuffer()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(it -> {
          synchronized (lock) {
            // Post only if this registration is still the active one for this typing id.
            if (isReleased || registrationTokens.get(typing.getId()) != registrationToken) return;
            RxBus.post(typing.copy("stop"));
          }
        });
    Subscription displaced = null;
    boolean wasCleared;
    // Checked again because the id may have been re-registered, deregistered, cleared or released
    // while the timer was being built. In that case the new timer is cancelled instead of stored.
    synchronized (lock) {
      wasCleared = isReleased || registrationTokens.get(typing.getId()) != registrationToken;
      if (!wasCleared) {
        displaced = managerSubscriptions.put(typing.getId(), subscription);
      }
    }
    if (wasCleared) {
      unsubscribe(subscription);
    } else {
      unsubscribe(displaced);
    }
  }

  /**
   * @param typing - this is used to identify typing event and remove related stop signal handler
   * status of typing event does not affect to result
   * such as make it exitState to enterState can also cause removing handler for enterState -> stop
   */
  public void deregisterStopSignal(Typing typing) {
    Subscription subscription;
    synchronized (lock) {
      if (isReleased) return;
      registrationTokens.remove(typing.getId());
      subscription = managerSubscriptions.remove(typing.getId());
    }
    unsubscribe(subscription);
  }

  public void clear() {
    List<Subscription> subscriptions;
    synchronized (lock) {
      // Unlike release(), this leaves the manager usable for later registrations.
      if (isReleased) return;
      registrationTokens.clear();
      subscriptions = new ArrayList<>(managerSubscriptions.values());
      managerSubscriptions.clear();
    }
    unsubscribeAll(subscriptions);
  }

  public void release() {
    List<Subscription> subscriptions;
    synchronized (lock) {
      // Once released, every public method returns early, so registering again has no effect.
      if (isReleased) return;
      isReleased = true;
      registrationTokens.clear();
      subscriptions = new ArrayList<>(managerSubscriptions.values());
      managerSubscriptions.clear();
    }
    unsubscribeAll(subscriptions);
  }

  private void unsubscribeAll(List<Subscription> subscriptions) {
    for (Subscription subscription : subscriptions) {
      unsubscribe(subscription);
    }
  }

  private void unsubscribe(Subscription subscription) {
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }
}
