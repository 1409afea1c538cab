package com.dordavel.channel.plugin.android.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dordavel.channel.plugin.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The README's start command: a host app run by Robolectric starts the plugin, boots it against
 * the API stand-in and prints what it shows. Run with -Dtest=ExampleHost (not part of the suite).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleHostApplication.class)
public class ExampleHost {

    @Test
    public void run() throws Exception {
        ApiServer server = ApiServer.start(ApiServer.DEFAULT_PORT, List.of("example-key"), ApiServer.DEFAULT_LATEST_VERSION);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleHostActivity.class)
                    .putExtra(ExampleHostActivity.EXTRA_PLUGIN_KEY, "example-key");
            ExampleHostActivity host = Robolectric.buildActivity(ExampleHostActivity.class, intent).setup().get();
            long deadline = System.currentTimeMillis() + 10_000;
            while (host.status.getText().toString().equals("booting") && System.currentTimeMillis() < deadline) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            System.out.println("host shows: " + host.status.getText());
        } finally {
            server.stop();
        }
    }
}
