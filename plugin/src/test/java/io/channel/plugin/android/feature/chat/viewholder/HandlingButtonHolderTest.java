/*
 * Builds a HandlingButtonHolder in a context themed with the plugin style and binds it twice with
 * the same two WorkflowButtons. The selector row must then hold just two children, so a second
 * bind replaces the buttons instead of appending them. A DOWN touch followed by an UP on the
 * second child must reach the click callback exactly once. The callback reports the button as its
 * id and name joined with a colon.
 */
package io.channel.plugin.android.feature.chat.viewholder;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.model.HandlingButtonItem;

import io.channel.plugin.android.model.api.WorkflowButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The workflow's buttons show as a row of choices; releasing one reports its id and name.
 */
@RunWith(RobolectricTestRunner.class)
public class HandlingButtonHolderTest {

    @Test
    public void releasingAButtonReportsItsIdAndName() {
        Context context = new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme);
        // Each click is recorded as id:name; for example, b2 and No become b2:No.
        List<String> clicks = new ArrayList<>();
        HandlingButtonHolder holder = HandlingButtonHolder.newInstance(
                new FrameLayout(context), (id, name) -> clicks.add(id + ":" + name));

        holder.bind(new HandlingButtonItem().setButtons(Arrays.asList(
                new WorkflowButton("b1", "Yes"), new WorkflowButton("b2", "No"))));
        // A rebind with the same buttons does not add them twice.
        holder.bind(new HandlingButtonItem().setButtons(Arrays.asList(
                new WorkflowButton("b1", "Yes"), new WorkflowButton("b2", "No"))));

        ViewGroup selector = holder.itemView.findViewById(R.id.ch_layoutHandlingButtonSelector);
        // Two children after two binds shows the second bind did not add a second set of buttons.
        assertEquals(2, selector.getChildCount());

        // Both events share one timestamp, position (1,1) and metaState 0. A DOWN followed by an
        // UP on the same view forms the release the test expects to fire the callback.
        long now = SystemClock.uptimeMillis();
        selector.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        selector.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));

        assertEquals(Arrays.asList("b2:No"), clicks);
    }
}
