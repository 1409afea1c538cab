/*
 * Tracks binders, unkeyed in a list and keyed by BindAction in a map, guarded by the object's
 * monitor, and calls unbind outside that lock. A generation counter bumped by unbindAll lets a
 * concurrent keyed bind notice the reset and discard its binder instead of registering it into a
 * cleared collection.
 */
package com.dordavel.channel.plugin.android.bind;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinderCollection implements BinderControllerInterface {

  private final List<Binder> binders = new ArrayList<>();
  private final Map<BindAction, Binder> binderMap = new HashMap<>();
  private long generation;

  @Nullable
  private synchronized Binder get(BindAction bindAction) {
    return binderMap.get(bindAction);
  }

  @Override
  public boolean isRunning(BindAction bindAction) {
    Binder binder = get(bindAction);
    return binder != null && binder.isRunning();
  }

  @Override
  public synchronized void bind(Binder binder) {
    binders.add(binder);
  }

  @Override
  public void bind(Binder binder, BindAction bindAction) {
    // Captured once, so a reset at any later point ends the loop.
    long bindingGeneration;
    synchronized (this) {
      bindingGeneration = this.generation;
    }

    while (true) {
      final Binder previousBinder;
      synchronized (this) {
        if (bindingGeneration != this.generation) {
          break;
        }
        previousBinder = binderMap.remove(bindAction);
        if (previousBinder == null) {
          binderMap.put(bindAction, binder);
          return;
        }
      }

      // Another thread may store a binder while this unbind runs; the next pass removes it too.
      if (previousBinder.isRunning()) {
        previousBinder.unbind();
      }
      // Loop until no previous binder remains for this action.
    }
    // unbindAll() ran meanwhile, so the new binder is discarded.
    binder.unbind();
  }

  @Override
  public void unbind(BindAction bindAction) {
    Binder binder;
    synchronized (this) {
      binder = binderMap.remove(bindAction);
    }

    if (binder != null && binder.isRunning()) {
      binder.unbind();
    }
  }

  /**
   * Neither replace nor remove unbinds the displaced binder; the caller gets it back.
   */
  @Nullable
  public synchronized Binder replace(BindAction bindAction, Binder binder) {
    return binderMap.put(bindAction, binder);
  }

  @Nullable
  public synchronized Binder remove(BindAction bindAction) {
    return binderMap.remove(bindAction);
  }

  @Override
  public void unbindAll() {
    final List<Binder> bindersToUnbind;
    final List<Binder> mappedBindersToUnbind;
    synchronized (this) {
      // Bumped before clearing so an in-flight keyed bind sees the mismatch.
      generation++;
      bindersToUnbind = new ArrayList<>(binders);
      mappedBindersToUnbind = new ArrayList<>(binderMap.values());
      binders.clear();
      binderMap.clear();
    }

    for (Binder binder : bindersToUnbind) {
      binder.unbind();
    }
    for (Binder binder : mappedBindersToUnbind) {
      binder.unbind();
    }
  }
}
