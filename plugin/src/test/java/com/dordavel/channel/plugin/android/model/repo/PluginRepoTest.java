/*
 * Checks that a boot answer from the local API server lands in the user, channel, JWT, global and
 * preference stores once it is parsed with the plugin's Gson and applied with set(). The test
 * first initializes the plugin so the stores and preferences have a context. It then posts a
 * member id to the server's boot path, reads the whole body, and parses and applies it. Last, it
 * compares each store with the parsed repo.
 */
package com.dordavel.channel.plugin.android.model.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.global.PrefSupervisor;
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.channel.plugin.standin.ApiServer;

import io.channel.plugin.android.global.ChannelFrontJWT;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.GlobalStore;
import io.channel.plugin.android.store.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginRepoTest {

    /** The stand-in's boot answer, read as the plugin reads it, fills the stores and keeps the veil id. */
    @Test
    public void bootAnswerFillsTheStores() throws Exception {
        ChannelIO.initialize(RuntimeEnvironment.getApplication());
        // Port 0 lets the server pick a free port, and the single key given here is the same key
        // used in the boot path below.
        ApiServer server = ApiServer.start(0, List.of("key"), ApiServer.DEFAULT_LATEST_VERSION);
        String answer;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/front/v8/elastic/plugins/key/boot").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write("memberId=m-7".getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // The server is stopped in finally, so a failed request still frees it, and the answer
            // is read fully before that.
            server.stop();
        }

        PluginRepo repo = ParseUtils.getCustomGson().fromJson(answer, PluginRepo.class);
        // isValid must hold before set(), which spreads the answer into the stores checked below.
        assertTrue(repo.isValid());
        repo.set();

        assertNotNull(repo.getUser().getId());
        assertEquals(repo.getUser().getId(), UserStore.get().getUser().get().getId());
        assertEquals(repo.getChannel().getId(), ChannelStore.get().getChannelState().get().getId());
        assertEquals(repo.getSessionJWT(), ChannelFrontJWT.getJwt());
        assertEquals(server.getSocketUrl(), GlobalStore.get().getSocketUrl().get());
        assertEquals(repo.getVeilId(), PrefSupervisor.getVeilId(RuntimeEnvironment.getApplication()));
    }
}
