/*
 * Sets a duration on ChAlfThinkingView and a thread on ChAlfStreamingView, then reads the texts,
 * visibility, clickability and animation back through each view's binding. Streaming view inputs
 * are AlfThreadInfo maps of messages by id and of deltas by message id, parsed with Gson from
 * thread-message JSON. The step with the latest createdAt drives the title and body. Its body
 * comes from plainText or, failing that, from its deltas.
 */
package io.channel.plugin.android.view.alf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.databinding.ChViewAlfStreamingBinding;
import com.dordavel.channel.plugin.android.model.rest.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.channel.com.google.gson.Gson;
import io.channel.plugin.android.model.socket.Delta;

/**
 * The Alf thinking view's duration text and the streaming view's title, body, icon spin and
 * clickability as a thread progresses.
 */
@RunWith(RobolectricTestRunner.class)
public class AlfViewsTest {

    /**
     * The plugin theme wrapper lets both views inflate their themed layouts outside an activity.
     */
    private final Context context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme);

    /**
     * Builds a fresh view for each duration, so no earlier text can carry over.
     */
    private String thinkingText(long durationMillis) {
        ChAlfThinkingView view = new ChAlfThinkingView(context);
        view.setAlfThinking(durationMillis);
        return view.getBinding().chTextAlfThinkingDuration.getText().toString();
    }

    @Test
    public void thinkingDurationUsesSecondsMinutesOrBoth() {
        // Partial seconds round up: 1 ms reads 1 s and 61 001 ms reads 1 min 2 s. A whole minute,
        // such as 60 000 or 120 000 ms, leaves out the seconds.
        assertEquals("Thought for 0 s", thinkingText(0));
        assertEquals("Thought for 1 s", thinkingText(1));
        assertEquals("Thought for 59 s", thinkingText(59_000));
        assertEquals("Thought for 1 min", thinkingText(60_000));
        assertEquals("Thought for 1 min 2 s", thinkingText(61_001));
        assertEquals("Thought for 2 min", thinkingText(120_000));
    }

    /**
     * Each step is incomplete, with step s. plainText and iconName are left out of the JSON when
     * null rather than written as null.
     */
    private static Message threadMessage(String id, long createdAt, String title, String plainText, String iconName) {
        String progress = "{\"step\":\"s\",\"title\":\"" + title + "\",\"completed\":false"
                + (plainText == null ? "" : ",\"plainText\":\"" + plainText + "\"")
                + (iconName == null ? "" : ",\"iconName\":\"" + iconName + "\"") + "}";
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"chatId\":\"uc1\",\"createdAt\":" + createdAt
                + ",\"alfThreadMsg\":true,\"alfProgress\":" + progress + "}", Message.class);
    }

    @Test
    public void streamingViewFollowsTheLastStepOfTheThread() {
        ChAlfStreamingView view = new ChAlfStreamingView(context);
        ChViewAlfStreamingBinding binding = view.getBinding();

        // No thread yet: the fallback texts, no chevron, not clickable, the default icon spins.
        view.setAlfThreadInfo(null);
        assertEquals("Searching", binding.chTextAlfStreamingTitle.getText().toString());
        assertEquals("Looking for the answer…", binding.chTextAlfStreamingBody.getText().toString());
        assertEquals(View.GONE, binding.chIconAlfStreamingChevron.getVisibility());
        assertFalse(binding.getRoot().isClickable());
        assertNotNull(binding.chIconAlfStreaming.getAnimation());

        // One search step: its title and text; the search icon does not spin.
        Message search = threadMessage("m1", 1, "Searching the docs", "Found 3 pages", "search");
        Map<String, Message> messages = new HashMap<>();
        messages.put("m1", search);
        view.setAlfThreadInfo(new AlfThreadInfo(messages, Collections.emptyMap()));
        assertEquals("Searching the docs", binding.chTextAlfStreamingTitle.getText().toString());
        assertEquals("Found 3 pages", binding.chTextAlfStreamingBody.getText().toString());
        assertFalse(binding.getRoot().isClickable());
        assertNull(binding.chIconAlfStreaming.getAnimation());

        // A later step without text is read from its deltas, up to the first gap in the indices.
        messages.put("m2", threadMessage("m2", 2, "Writing", null, null));
        Map<String, List<Delta>> deltas = new HashMap<>();
        deltas.put("m2", Arrays.asList(
                new Delta(1, "plainText", "lo"), new Delta(0, "plainText", "Hel"), new Delta(3, "plainText", "!")));
        view.setAlfThreadInfo(new AlfThreadInfo(messages, deltas));
        assertEquals("Writing", binding.chTextAlfStreamingTitle.getText().toString());
        assertEquals("Hello", binding.chTextAlfStreamingBody.getText().toString());
        // With a second step the chevron shows and the root becomes clickable. Without an iconName
        // the default icon spins again.
        assertEquals(View.VISIBLE, binding.chIconAlfStreamingChevron.getVisibility());
        assertTrue(binding.getRoot().isClickable());
        assertNotNull(binding.chIconAlfStreaming.getAnimation());
    }
}
