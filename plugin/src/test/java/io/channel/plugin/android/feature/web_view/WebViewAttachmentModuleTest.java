/*
 * Checks how WebViewAttachmentModule builds its chooser intent from accept types, and how it
 * answers pending callbacks. Blank accept types are dropped, and a list with nothing usable left
 * falls back to the any-type pattern. Asking for a second chooser before any result answers the
 * first callback with null. The result for request code 4000 then goes to the latest callback, and
 * only once.
 */
package io.channel.plugin.android.feature.web_view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewAttachmentModuleTest {

    @Test
    public void acceptTypesBecomeMimeTypesAndBlankOnesFallBackToAnyType() {
        WebViewAttachmentModule module = new WebViewAttachmentModule();

        // The entry made only of a space is dropped, and the other two keep their order.
        Intent typed = module.getIntentChooser(value -> { }, new String[]{"image/*", " ", "application/pdf"});
        assertEquals(Intent.ACTION_GET_CONTENT, typed.getAction());
        assertArrayEquals(new String[]{"image/*", "application/pdf"},
                typed.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));

        // Nothing usable is left, so orElse gives the chooser any type.
        Intent blank = module.getIntentChooser(value -> { }, new String[]{""});
        assertArrayEquals(new String[]{"*/*"}, blank.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    }

    @Test
    public void aReplacedRequestIsAnsweredWithNullAndAResultGoesOutOnce() {
        WebViewAttachmentModule module = new WebViewAttachmentModule();
        List<Uri[]> first = new ArrayList<>();
        List<Uri[]> second = new ArrayList<>();

        // Each callback is a method reference that adds to its own list, so a list's size counts
        // how often that callback ran.
        module.getIntentChooser(first::add, new String[]{"image/*"});
        module.getIntentChooser(second::add, new String[]{"image/*"});
        Uri picked = Uri.parse("content://files/1");
        // The same result is delivered twice, and the second delivery must find no callback left
        // to answer.
        module.handleResult(4000, android.app.Activity.RESULT_OK, new Intent().setData(picked));
        module.handleResult(4000, android.app.Activity.RESULT_OK, new Intent().setData(picked));

        assertEquals(1, first.size());
        assertNull(first.get(0));
        assertEquals(1, second.size());
        assertArrayEquals(new Uri[]{picked}, second.get(0));
    }
}
