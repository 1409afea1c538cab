package com.dordavel.channel.plugin.android.view.layout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.dordavel.channel.plugin.android.R;

import io.channel.plugin.android.open.model.Appearance;
import io.channel.plugin.android.store.AppearanceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The old ChBorderLayout name inflates as ChBorderLayout2 and paints the layout's colors, resolved
 * in the plugin's appearance.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChBorderLayoutTest {

    @After
    public void resetAppearance() {
        AppearanceStore.get().getAppearance().set(Appearance.LIGHT);
    }

    @Test
    public void paintsBackColorAndThemedBorderColorFromAttributes() {
        Bitmap light = draw();
        assertEquals(0xFF112233, light.getPixel(10, 10));
        assertEquals(0xFFE23C3C, light.getPixel(1, 10));

        // The border color is a color resource, so a dark appearance takes its night value.
        AppearanceStore.get().getAppearance().set(Appearance.DARK);
        Bitmap dark = draw();
        assertEquals(0xFF112233, dark.getPixel(10, 10));
        assertEquals(0xFFFF6B6B, dark.getPixel(1, 10));
    }

    private static Bitmap draw() {
        Context context = new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ch_bl2_borderWidth, "4px")
                .addAttribute(R.attr.ch_bl2_borderColor, "@color/ch_bgtxt_red_normal")
                .addAttribute(R.attr.ch_bl2_backColor, "#FF112233")
                .build();
        ChBorderLayout layout = new ChBorderLayout(context, attrs);
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 20, 20);

        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }
}
