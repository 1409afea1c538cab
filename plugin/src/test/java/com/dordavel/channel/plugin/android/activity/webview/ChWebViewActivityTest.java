/*
 * Exercises ChWebViewActivity through its start intent, its buttons and the WebViewClient it
 * installs. A "url" extra is loaded into the WebView and echoed in the url TextView. The back,
 * forward and refresh buttons are counted through ShadowWebView invocation counters. Calling
 * shouldOverrideUrlLoading directly shows which links stay inside the web view and which start an
 * outside activity. Without the extra, the activity finishes during setup.
 */
package com.dordavel.channel.plugin.android.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app browser loads the url it is opened with, its bottom buttons act on the web view,
 * and a link that is not http(s) leaves as a browsable intent instead of loading inside.
 */
@RunWith(RobolectricTestRunner.class)
public class ChWebViewActivityTest {

    @Test
    public void loadsTheUrlButtonsDriveTheWebViewAndOtherSchemesGoOut() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ChWebViewActivity.class)
                .putExtra("url", "https://docs.test/guide");
        ActivityController<ChWebViewActivity> controller =
                Robolectric.buildActivity(ChWebViewActivity.class, start).setup();
        ChWebViewActivity activity = controller.get();
        assertFalse(activity.isFinishing());

        WebView webView = activity.findViewById(R.id.ch_webView);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("https://docs.test/guide", shadowWebView.getLastLoadedUrl());
        assertEquals("https://docs.test/guide",
                ((TextView) activity.findViewById(R.id.ch_textWebViewUrl)).getText().toString());

        // The reader follows a link, then goes back and forward again.
        shadowWebView.pushEntryToHistory("https://docs.test/guide");
        // Two history entries give goBack a previous page; only the call counts are asserted, not
        // the resulting page.
        shadowWebView.pushEntryToHistory("https://docs.test/next");
        activity.findViewById(R.id.ch_layoutButtonWebViewPreviousPage).performClick();
        activity.findViewById(R.id.ch_layoutButtonWebViewNextPage).performClick();
        // Each refresh click reloads once, so two clicks give two reloads.
        activity.findViewById(R.id.ch_layoutButtonWebViewRefresh).performClick();
        activity.findViewById(R.id.ch_layoutButtonWebViewRefresh).performClick();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertEquals(1, shadowWebView.getGoForwardInvocations());
        assertEquals(2, shadowWebView.getReloadInvocations());

        // An http link stays in the web view; an app link goes out as a browsable intent.
        assertFalse(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "https://docs.test/next"));
        // getNextStartedActivity removes what it returns, so null here means the https link
        // started nothing, and the next call sees only the app link's intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // True means the client took the link itself instead of letting the web view load it.
        assertTrue(shadowWebView.getWebViewClient().shouldOverrideUrlLoading(webView, "market://details?id=app.test"));
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("market://details?id=app.test", out.getDataString());
        assertTrue(out.hasCategory(Intent.CATEGORY_BROWSABLE));
        // No component makes it an implicit intent, so the system picks the app that handles the
        // link.
        assertNull(out.getComponent());
    }

    @Test
    public void withoutAUrlTheBrowserCloses() {
        ChWebViewActivity activity = Robolectric.buildActivity(ChWebViewActivity.class).setup().get();
        // isFinishing is already true right after setup, so the activity finishes during creation
        // when no url extra is given.
        assertTrue(activity.isFinishing());
    }
}
