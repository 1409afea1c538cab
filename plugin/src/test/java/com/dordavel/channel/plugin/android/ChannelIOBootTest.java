package com.dordavel.channel.plugin.android;

import static com.dordavel.channel.plugin.android.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordavel.channel.plugin.android.action.UserAction;
import com.dordavel.channel.plugin.android.open.config.BootConfig;
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus;
import com.dordavel.channel.plugin.android.open.model.User;
import com.dordavel.channel.plugin.android.open.model.UserData;
import com.dordavel.channel.plugin.standin.ApiServer;

import io.channel.plugin.android.store.GlobalStore;
import io.channel.plugin.android.store.UserStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Boots through ChannelIO against the API stand-in on the port the endpoint resources name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelIOBootTest {

    private static final String KEY = "boot-test-key";

    private ApiServer server;

    @Before
    public void setUp() {
        ChannelIO.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void bootGivesTheStandInsUserAndUpdateUserRoundTrips() throws Exception {
        server = ApiServer.start(ApiServer.DEFAULT_PORT, List.of(KEY), ApiServer.DEFAULT_LATEST_VERSION);

        AtomicReference<BootStatus> status = new AtomicReference<>();
        AtomicReference<User> booted = new AtomicReference<>();
        // The user is set before the status, so once await sees a status the user is already
        // there.
        ChannelIO.boot(config(KEY, "member-1"), (bootStatus, user) -> {
            booted.set(user);
            status.set(bootStatus);
        });
        await(() -> status.get() != null);

        assertEquals(BootStatus.SUCCESS, status.get());
        assertEquals("ko", booted.get().getLanguage());
        // The store holds the same user that the callback received.
        assertEquals(booted.get().getId(), UserStore.get().getUser().get().getId());

        AtomicReference<User> updated = new AtomicReference<>();
        UserAction.updateUser(new UserData(Map.of("language", "ja")), (exception, user) -> {
            assertNull(exception);
            updated.set(user);
        });
        await(() -> updated.get() != null);

        assertEquals(booted.get().getId(), updated.get().getId());
        assertEquals("ja", updated.get().getLanguage());
    }

    @Test
    public void unknownKeyIsDeniedAndAnOldVersionIsNotAvailable() throws Exception {
        server = ApiServer.start(ApiServer.DEFAULT_PORT, List.of(KEY), "99.0.0");

        AtomicReference<BootStatus> status = new AtomicReference<>();
        ChannelIO.boot(config(KEY, null), (bootStatus, user) -> status.set(bootStatus));
        await(() -> status.get() != null);

        assertEquals(BootStatus.NOT_AVAILABLE_VERSION, status.get());
        assertTrue(GlobalStore.get().isUnsupportedVersion().get());

        // The port is reused, so the first server stops before the second starts. The second
        // server uses the default latest version, so only the key decides the outcome.
        server.stop();
        server = ApiServer.start(ApiServer.DEFAULT_PORT, List.of(KEY), ApiServer.DEFAULT_LATEST_VERSION);
        // Cleared so that await waits for the second boot's answer, not the first one's.
        status.set(null);
        // unknown-key is not in the server's key list.
        ChannelIO.boot(config("unknown-key", null), (bootStatus, user) -> status.set(bootStatus));
        await(() -> status.get() != null);

        assertEquals(BootStatus.ACCESS_DENIED, status.get());
    }

    private static BootConfig config(String pluginKey, String memberId) {
        // Only the key, the language ko and the member id are set; a null member id boots without
        // one.
        return new BootConfig(pluginKey, "ko", memberId, null, null, null, null, null, false, null, null);
    }

}
