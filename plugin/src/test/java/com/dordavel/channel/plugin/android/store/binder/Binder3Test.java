/*
 * Binds one callback to three GlobalStore values through Binder3, with an owner whose
 * BinderCollection tracks the bind under BIND_APPEARANCE. The callback gets all three current
 * values at bind time and again after each change, once the main looper is idled. unbindAll on the
 * owner ends the calls.
 */
package com.dordavel.channel.plugin.android.store.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordavel.channel.plugin.android.bind.BindAction;
import com.dordavel.channel.plugin.android.bind.BinderCollection;
import com.dordavel.channel.plugin.android.bind.BinderController;

import io.channel.plugin.android.store.GlobalStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Binder3Test {

  @Test
  public void callsBackOnStateChangesUntilTheOwnerUnbindsAll() {
    GlobalStore store = GlobalStore.get();
    // All three values start false, so the first call reads false,false,false whatever state the
    // store held before.
    store.getBootState().set(false);
    store.isUnsupportedVersion().set(false);
    store.getLoungeVisited().set(false);

    BinderCollection collection = new BinderCollection();
    // The owner only supplies the collection, and the bind under BIND_APPEARANCE is registered
    // there.
    BinderController owner = () -> collection;
    List<String> calls = new ArrayList<>();

    new Binder3<>(store.getBootState(), store.isUnsupportedVersion(), store.getLoungeVisited())
        .bind((booted, unsupported, visited) -> calls.add(booted + "," + unsupported + "," + visited))
        .bind(owner, BindAction.BIND_APPEARANCE);

    store.getBootState().set(true);
    shadowOf(Looper.getMainLooper()).idle();
    store.getLoungeVisited().set(true);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(Arrays.asList("false,false,false", "true,false,false", "true,false,true"), calls);
    assertTrue(owner.isRunning(BindAction.BIND_APPEARANCE));

    owner.unbindAll();
    // A change after unbindAll must add no call, which leaves three.
    store.isUnsupportedVersion().set(true);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(3, calls.size());
    assertFalse(owner.isRunning(BindAction.BIND_APPEARANCE));
  }
}
