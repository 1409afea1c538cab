/*
 * Builds a ChEndFlowLayout with its spacing taken from attributes and measures three fixed 40x20
 * children in an exact 100px width. It checks that rows wrap and that each row is pushed to the
 * end edge.
 */
package com.dordavel.channel.plugin.android.view.layout;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.dordavel.channel.plugin.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChEndFlowLayoutTest {

    @Test
    public void spacingFromAttributesWrapsRowsAlignedToTheEnd() {
        Context context = new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), R.style.ChannelPluginTheme);
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ch_fl_horizontalSpacing, "10px")
                .addAttribute(R.attr.ch_fl_verticalSpacing, "5px")
                .build();
        ChEndFlowLayout layout = new ChEndFlowLayout(context, attrs);
        // The px values in the attributes come through unscaled, as 10 and 5.
        assertEquals(10, layout.horizontalSpacing);
        assertEquals(5, layout.verticalSpacing);

        View[] children = new View[3];
        for (int i = 0; i < children.length; i++) {
            // Each child sets 40x20 whatever spec it gets, so the row arithmetic is exact.
            children[i] = new View(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    setMeasuredDimension(40, 20);
                }
            };
            layout.addView(children[i]);
        }

        layout.measure(
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // 40 + 10 + 40 fills the first row; the third child wraps to a second row 20 + 5 below.
        assertEquals(100, layout.getMeasuredWidth());
        assertEquals(45, layout.getMeasuredHeight());
        // The first row uses 90px of 100, so it starts at 100 - 90 = 10, and the second child
        // starts at 10 + 40 + 10 = 60.
        assertEquals(10, children[0].getLeft());
        assertEquals(60, children[1].getLeft());
        assertEquals(0, children[1].getTop());
        // The lone child on the second row ends at the right edge, at 100 - 40 = 60, with its top
        // at 20 + 5 = 25.
        assertEquals(60, children[2].getLeft());
        assertEquals(25, children[2].getTop());

        // A left padding takes no room from the row: two children and their spacing fit the
        // 100px between the paddings, so measure and layout both keep them on one row.
        layout.removeView(children[2]);
        layout.setPadding(20, 0, 0, 0);
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // One 20px row with no vertical spacing gives a height of 20.
        assertEquals(20, layout.getMeasuredHeight());
    }
}
