/*
 * An example host screen shows a status text and boots the plugin with the plugin key taken from
 * the launching intent. It then replaces the text with the boot status and, when a user comes
 * back, that user's id.
 */
package com.dordavel.channel.plugin.android.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.open.config.BootConfig;

/**
 * The example host's screen: it boots the plugin with its plugin key and shows the boot result.
 */
public class ExampleHostActivity extends Activity {

    static final String EXTRA_PLUGIN_KEY = "pluginKey";

    TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setText("booting");
        setContentView(status);

        BootConfig config = new BootConfig(getIntent().getStringExtra(EXTRA_PLUGIN_KEY), "en", "example-member",
                null, null, null, null, null, false, null, null);
        // The callback writes into the status view made above, so that view must be assigned
        // before boot is called.
        ChannelIO.boot(config, (bootStatus, user) ->
                status.setText("boot: " + bootStatus + (user != null ? ", user " + user.getId() : "")));
    }
}
