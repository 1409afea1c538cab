/*
 * Builds AvatarLayouts under the plugin theme and checks which fallback drawable each one shows.
 * It compares fill colours, because the shown drawable and the resource drawable are separate
 * instances. The image URL does not load in the test, so the view keeps its fallback: the manager
 * one by default, the channel one when ch_fallback_type is channel, and ch_unknown for a null URL.
 */
package com.dordavel.channel.plugin.android.view.layout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvatarLayoutTest {

    /**
     * The theme wrapper gives the view's theme attributes their values.
     */
    private final Context context = new ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme);

    /**
     * Works only for a GradientDrawable; any other drawable type makes the cast throw.
     */
    private static int colorOf(Drawable drawable) {
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    private int colorOf(int drawableRes) {
        return colorOf(ContextCompat.getDrawable(context, drawableRes));
    }

    private static ImageView imageOf(AvatarLayout layout) {
        return layout.findViewById(R.id.ch_imageAvatar);
    }

    @Test
    public void urlLoadShowsTheFallbackOfItsTypeAndNoUrlShowsUnknown() {
        AvatarLayout manager = new AvatarLayout(context);
        manager.set("https://example.invalid/avatar.png");
        assertEquals(colorOf(R.drawable.ch_default_manager), colorOf(imageOf(manager).getDrawable()));

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ch_fallback_type, "channel")
                .build();
        AvatarLayout channel = new AvatarLayout(context, attrs);
        channel.set("https://example.invalid/avatar.png");
        assertEquals(colorOf(R.drawable.ch_default_channel), colorOf(imageOf(channel).getDrawable()));

        channel.set((String) null);
        assertEquals(colorOf(R.drawable.ch_unknown), colorOf(imageOf(channel).getDrawable()));
    }
}
