/*
 * Checks SocketManager's reconnect back-off after a real boot against a local ApiServer, which
 * also serves socket.io. setUp binds a listener through SocketSelector that records every
 * SocketStatus into states, and the test asserts on that list. RxJavaHooks swaps only the
 * computation scheduler for a TestScheduler, so back-off delays advance by hand while the socket
 * and main looper still run on real time. waitFor and idleFor drain the Robolectric main looper so
 * posted state changes are delivered.
 */
package io.channel.plugin.android.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.open.config.BootConfig;
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus;
import com.dordavel.channel.plugin.android.selector.SocketSelector;
import com.dordavel.channel.plugin.standin.ApiServer;
import com.dordavel.rx.plugins.RxJavaHooks;
import com.dordavel.rx.schedulers.TestScheduler;

import io.channel.plugin.android.global.ChannelFrontJWT;

import java.net.BindException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * SocketManager after a boot against the API stand-in, which runs the socket.io stand-in beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketManagerTest {

    private static final String KEY = "socket-test-key";

    private ApiServer server;
    /**
     * Copy-on-write, because states are added from socket threads while the test thread reads and
     * clears the list.
     */
    private final List<SocketStatus> states = new CopyOnWriteArrayList<>();
    private Binder stateBinder;

    /**
     * Binding to DEFAULT_PORT is retried every 100 ms for up to 30 s. After that the last
     * BindException is rethrown.
     */
    @Before
    public void setUp() throws Exception {
        // The port the endpoint resources name; a stand-in stopped just before may still hold it.
        for (long deadline = System.currentTimeMillis() + 30_000; server == null; Thread.sleep(100)) {
            try {
                server = ApiServer.start(ApiServer.DEFAULT_PORT, List.of(KEY), ApiServer.DEFAULT_LATEST_VERSION);
            } catch (BindException e) {
                if (System.currentTimeMillis() > deadline) throw e;
            }
        }
        ChannelIO.initialize(RuntimeEnvironment.getApplication());
        AtomicReference<BootStatus> status = new AtomicReference<>();
        // The callback only records the status. waitFor below blocks until it arrives, and a
        // status other than SUCCESS fails setUp.
        ChannelIO.boot(new BootConfig(KEY, "ko", "member-1", null, null, null, null, null, false, null, null),
                (bootStatus, user) -> status.set(bootStatus));
        waitFor(() -> status.get() != null);
        assertEquals(BootStatus.SUCCESS, status.get());
        stateBinder = SocketSelector.bindSocket(states::add);
    }

    @After
    public void tearDown() {
        // Disconnects before unbinding, and resets the hooks so later tests get the normal
        // computation scheduler back.
        SocketManager.get().disconnect();
        if (stateBinder != null) stateBinder.unbind();
        RxJavaHooks.reset();
        if (server != null) server.stop();
    }

    @Test
    public void aRefusedConnectionBacksOff() throws Exception {
        // Only the scheduler of the back-off timers is replaced; the delays stay 5 s, 8 s, ...
        TestScheduler clock = new TestScheduler();
        AtomicInteger timers = new AtomicInteger();
        // Counts each time a computation scheduler is requested. The count rises once a back-off
        // timer is scheduled.
        RxJavaHooks.setOnComputationScheduler(scheduler -> {
            timers.incrementAndGet();
            return clock;
        });
        // Replaces the session with an invalid one so the server refuses every connection attempt.
        ChannelFrontJWT.setJwt("expired-session");

        SocketManager.get().connect();
        // ERROR alone is not enough. The wait also needs the back-off timer to exist before the
        // clock is moved.
        waitFor(() -> states.contains(SocketStatus.ERROR) && timers.get() > 0);
        states.clear();

        // Four seconds into a 5 s delay: nothing fires, and 300 ms of real idling confirms that no
        // state arrives.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        idleFor(300);
        assertTrue(states.toString(), states.isEmpty());

        // The second attempt goes through the gateway route, is refused again and backs off again.
        int timersBefore = timers.get();
        // The fifth second completes the first delay. The retry then records exactly CONNECTING
        // followed by ERROR.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor(() -> states.equals(List.of(SocketStatus.CONNECTING, SocketStatus.ERROR)));
        waitFor(() -> timers.get() > timersBefore);
        // The second delay is 8 s, so 4 s leaves the list at its two entries.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        idleFor(300);
        assertEquals(2, states.size());
        // 4 + 4 = 8 s ends the second delay, and the third attempt appears as a third state,
        // CONNECTING.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        waitFor(() -> states.size() > 2 && states.get(2) == SocketStatus.CONNECTING);
    }

    /**
     * Polls the condition for up to 10 s of real time, draining the main looper for about 20 ms
     * between checks.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            idleFor(20);
        }
    }

    /**
     * Runs queued main-looper tasks, then sleeps 10 ms. It always repeats at least once, until the
     * real-time span has passed.
     */
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }
}
