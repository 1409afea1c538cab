/*
 * Drives Executor.handleLinkButtonAction through its branches and reads each started intent from
 * the shadow application, one getNextStartedActivity per call. The listener set on ChannelIO is
 * shared state, so the @After step clears it.
 */
package com.dordavel.channel.plugin.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.activity.webview.ChWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A link button: mailto opens the mail app, tel the dialer, and a web link goes to the host
 * app's listener first, then (with no app that takes it) to the in-app browser.
 */
@RunWith(RobolectricTestRunner.class)
public class ExecutorTest {

    @After
    public void dropListener() {
        // Without this reset, the last listener, which passes on every link, would stay for later
        // tests.
        ChannelIO.setListener(null);
    }

    @Test
    public void linkButtonBranches() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);

        Executor.handleLinkButtonAction(app, "mailto:help@shop.test");
        Intent mail = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@shop.test", mail.getDataString());

        // Telephony is turned on before the tel link, and the dial intent is then expected to
        // carry the number.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Executor.handleLinkButtonAction(app, "tel:01012345678");
        Intent call = shadowApp.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // Non-digits are stripped before comparing, so any formatting of the number inside the URI
        // does not matter.
        assertEquals("01012345678", call.getData().getSchemeSpecificPart().replaceAll("\\D", ""));

        // The host app takes the link: the plugin opens nothing.
        List<String> heard = new ArrayList<>();
        ChannelIO.setListener(url -> heard.add(url));
        Executor.handleLinkButtonAction(app, "https://shop.test/item");
        // The listener's returned value counts as taking the link (List.add gives true), so no
        // activity starts.
        assertEquals(1, heard.size());
        assertNull(shadowApp.getNextStartedActivity());

        // The host passes it on and no app claims it: it opens in the in-app browser.
        ChannelIO.setListener(url -> false);
        // checkActivities(true) makes the shadow resolve started intents against the known
        // activities, where nothing outside the plugin takes the https link.
        shadowApp.checkActivities(true);
        Executor.handleLinkButtonAction(app, "https://shop.test/item");
        Intent browser = shadowApp.getNextStartedActivity();
        assertEquals(ChWebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://shop.test/item", browser.getStringExtra("url"));
    }
}
