/*
 * Robolectric test for an ActivityFrameView placed in a themed activity. It checks that the frame
 * wraps the given content in its content layout. It also checks that a tap on the navigation's
 * back button reaches the button listener as BACK, with the back button shown.
 */
package com.dordavel.channel.plugin.android.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityFrameViewTest {

    @Test
    public void frameWithNavigationInflatesAndBackReachesTheListener() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        // The theme is set before setup so the activity is created with it before the frame is
        // inflated.
        activity.setTheme(R.style.ChannelPluginTheme);
        controller.setup();

        ActivityFrameView frame = new ActivityFrameView(activity);
        View content = new View(activity);
        frame.setContentView(content);
        activity.setContentView(frame);

        GlobalNavigation navigation = frame.getNavigation();
        // setContentView places the content inside ch_layoutActivityFrameContent, not directly in
        // the frame.
        assertSame(frame.findViewById(R.id.ch_layoutActivityFrameContent), content.getParent());

        List<GlobalNavigation.Button> clicks = new ArrayList<>();
        navigation.activateBackpress()
                .addButton(GlobalNavigation.Button.DONE)
                .setButtonClickListener(clicks::add);
        frame.setFloatingNavigation(false);
        // Runs what the calls above posted to the main looper before the click.
        ShadowLooper.idleMainLooper();

        navigation.findViewById(R.id.ch_layoutGlobalNavigationBack).performClick();

        assertEquals(1, clicks.size());
        assertEquals(GlobalNavigation.Button.BACK, clicks.get(0));
        assertEquals(View.VISIBLE, navigation.findViewById(R.id.ch_buttonGlobalNavigationBack).getVisibility());
    }
}
