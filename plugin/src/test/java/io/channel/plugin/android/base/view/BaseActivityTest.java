/*
 * Checks that resuming a BaseActivity screen starts a socket connection only when the stored
 * socket state is not live. The test writes a state into SocketStore, records every status
 * SocketSelector reports into one list, and resumes a fresh TestActivity after each state change,
 * reading the list after each resume. tearDown unbinds the listener and resets the socket and
 * GlobalStore values, because those stores are reached through get() and keep their values from
 * one test to the next.
 */
package io.channel.plugin.android.base.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.databinding.ChViewHomeScreenErrorBinding;
import com.dordavel.channel.plugin.android.enumerate.SocketStatus;
import com.dordavel.channel.plugin.android.selector.SocketSelector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.channel.plugin.android.socket.SocketManager;
import io.channel.plugin.android.store.GlobalStore;
import io.channel.plugin.android.store.SocketStore;

/**
 * A screen on BaseActivity connects the socket when it resumes while the socket is down, and
 * leaves a live socket alone.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * A minimal concrete screen: it adds nothing and returns true from onActivityCreate, so the
     * only behavior exercised is BaseActivity's own.
     */
    public static class TestActivity extends BaseActivity<ChViewHomeScreenErrorBinding> {
        @Override
        protected boolean onActivityCreate(Bundle savedInstanceState) {
            return true;
        }
    }

    private Binder binder;

    @After
    public void tearDown() {
        if (binder != null) binder.unbind();
        SocketManager.get().disconnect();
        SocketStore.get().getSocketState().reset();
        GlobalStore.get().getSocketUrl().reset();
        GlobalStore.get().getNamespace().reset();
    }

    private static void resume() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class);
        // The theme is set before setup() builds the views, so the plugin's themed attributes
        // resolve when the layout inflates.
        controller.get().setTheme(R.style.ChannelPluginTheme);
        // setup() drives create, start and resume on a new instance each call, so every call to
        // resume() is a separate resume.
        controller.setup();
    }

    @Test
    public void resumeConnectsTheSocketOnlyWhenItIsDown() {
        SocketManager.initialize(RuntimeEnvironment.getApplication());
        // A closed local port: the attempt fails later, after it has begun.
        GlobalStore.get().getSocketUrl().set("http://127.0.0.1:9");
        GlobalStore.get().getNamespace().set("/none");
        // A copy-on-write list, so the status callback and the test thread can both touch it
        // without locking.
        List<SocketStatus> states = new CopyOnWriteArrayList<>();

        SocketStore.get().getSocketState().set(SocketStatus.READY);
        binder = SocketSelector.bindSocket(states::add);
        resume();
        // No status so far is CONNECTING, which shows that the first resume left the READY socket
        // alone.
        assertFalse(states.contains(SocketStatus.CONNECTING));

        SocketStore.get().getSocketState().set(SocketStatus.DISCONNECTED);
        resume();
        // The list still holds the first part's entries, so CONNECTING can only have come from
        // this second resume.
        assertTrue(states.contains(SocketStatus.CONNECTING));
    }
}
