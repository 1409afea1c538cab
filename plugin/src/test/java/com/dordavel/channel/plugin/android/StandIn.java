package com.dordavel.channel.plugin.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.open.config.BootConfig;
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus;
import com.dordavel.channel.plugin.standin.ApiServer;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * What the tests that talk to the API stand-in share: a booted plugin, and waiting on the main
 * looper, where results arrive.
 */
public final class StandIn {

    private StandIn() {
    }

    /** Starts the stand-in on the port the endpoint resources name and boots the plugin on it. */
    public static ApiServer startAndBoot(String pluginKey, String memberId) throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, List.of(pluginKey), ApiServer.DEFAULT_LATEST_VERSION);
        // What an earlier test left (a socket, its reconnects, the stores) goes first.
        ChannelIO.shutdown();
        ChannelIO.initialize(RuntimeEnvironment.getApplication());
        AtomicReference<BootStatus> status = new AtomicReference<>();
        ChannelIO.boot(new BootConfig(pluginKey, "en", memberId, null, null, null, null, null, false, null, null),
                (bootStatus, user) -> status.set(bootStatus));
        await(() -> status.get() != null);
        // Any other status fails the calling test here.
        assertEquals(BootStatus.SUCCESS, status.get());
        return server;
    }

    /** An 8 by 6 PNG image, padded with zeros to size bytes (readers stop at the image's end). */
    public static byte[] png(int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", out);
        // Math.max keeps the whole image when size is smaller than it; png(100000) gives 100000
        // bytes, the image followed by zeros.
        return Arrays.copyOf(out.toByteArray(), Math.max(size, out.size()));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Checked before each round, so a condition that never holds fails the test after
            // about ten seconds.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idle runs the tasks queued on the main looper; the sleep gives background threads
            // time to post theirs.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The texts of the shown text views under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // INVISIBLE and GONE both hide the whole subtree.
        if (root.getVisibility() != View.VISIBLE) return texts;
        // TextView subclasses such as EditText and Button count too, and the root itself is
        // included.
        if (root instanceof TextView) texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }
}
