/*
 * Checks under Robolectric, with native graphics so that drawing onto a canvas gives real pixels,
 * that plugin layouts resolve color resources through the appearance held in AppearanceStore. One
 * test draws a border layout into a 20 by 20 bitmap under the light and then the dark appearance.
 * The other test builds a frame layout whose background is a color resource, under the dark
 * appearance. Both tests build their views in a context wrapped with the plugin theme.
 */
package io.channel.plugin.android.view.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.view.layout.ChBorderLayout;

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
 * Views on ChannelThemedView take their layout colors in the plugin's appearance, not the system's.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelThemedViewTest {

    @After
    public void resetAppearance() {
        // The appearance set through AppearanceStore.get() outlives a single test, so a test that
        // switches to dark would otherwise make the next test start dark.
        AppearanceStore.get().getAppearance().set(Appearance.LIGHT);
    }

    @Test
    public void borderLayoutPaintsBackColorAndThemedBorderColor() {
        Bitmap light = drawBorderLayout();
        assertEquals(0xFF112233, light.getPixel(10, 10));
        // The test expects the 4px border to lie inside the 20 by 20 bounds. So x = 1 falls in the
        // border band and (10, 10) falls in the middle, and these two pixels read the border color
        // and the back color.
        assertEquals(0xFFE23C3C, light.getPixel(1, 10));

        // The border color is a color resource, so a dark appearance takes its night value.
        AppearanceStore.get().getAppearance().set(Appearance.DARK);
        Bitmap dark = drawBorderLayout();
        // The back color is given as a literal value, not a resource, so it stays the same under
        // the dark appearance.
        assertEquals(0xFF112233, dark.getPixel(10, 10));
        assertEquals(0xFFFF6B6B, dark.getPixel(1, 10));
    }

    @Test
    public void backgroundColorResourceFollowsAppearance() {
        AppearanceStore.get().getAppearance().set(Appearance.DARK);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@color/ch_bg_white_normal")
                .build();

        ChFrameLayout layout = new ChFrameLayout(themedContext(), attrs);

        assertEquals(0xFF1E1E20, ((ColorDrawable) layout.getBackground()).getColor());
    }

    private static Context themedContext() {
        return new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme);
    }

    private static Bitmap drawBorderLayout() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ch_bl2_borderWidth, "4px")
                .addAttribute(R.attr.ch_bl2_borderColor, "@color/ch_bgtxt_red_normal")
                .addAttribute(R.attr.ch_bl2_backColor, "#FF112233")
                .build();
        // The old ChBorderLayout name builds ChBorderLayout2.
        ChBorderLayout layout = new ChBorderLayout(themedContext(), attrs);
        // Exact 20 by 20 specs and a matching layout give the view its size before drawing. A view
        // that was never laid out has zero size and would paint nothing into the bitmap.
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 20, 20);

        // ARGB_8888 keeps full alpha and 8-bit channels, so getPixel can equal the opaque 0xFF
        // constants exactly.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }
}
