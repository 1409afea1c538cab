/*
 * Draws everything in onDraw from three fields. Each setter changes one field and calls
 * invalidate(), so the next frame picks up the change. The circle is sized to the smaller side of
 * the padded area and anchored at its top-left. The same stroke Paint draws either the tick path
 * or the unchecked ring.
 */
package com.dordavel.channel.plugin.android.view.checkbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A round check mark: a white ring over a dim fill when unchecked, a disc in the checked color
 * with a tick in the tick color when checked.
 */
public class ChCheckBox extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused and reset on each checked draw, so onDraw allocates no Path.
     */
    private final Path tickPath = new Path();

    @ColorInt
    private int checkedColor = Color.BLACK;

    @ColorInt
    private int tickColor = Color.WHITE;

    private boolean checked;

    public ChCheckBox(@NonNull Context context) {
        this(context, null);
    }

    public ChCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChCheckBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Round caps and joins soften the tick's two ends and its corner.
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setCheckedColor(@ColorInt int checkedColor) {
        this.checkedColor = checkedColor;
        invalidate();
    }

    public void setTickColor(@ColorInt int tickColor) {
        this.tickColor = tickColor;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 100 by 60 px view with no padding gives size 60, so the circle sits at the
        // left of the wider box.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12f;
        float cx = getPaddingLeft() + size / 2f;
        float cy = getPaddingTop() + size / 2f;
        // The stroke is centred on the circle's edge, so its outer side reaches radius + stroke/2
        // = size/2 - stroke/2 and stays inside the square.
        float radius = size / 2f - stroke;

        fillPaint.setColor(checked ? checkedColor : 0x33000000);
        canvas.drawCircle(cx, cy, radius, fillPaint);

        strokePaint.setStrokeWidth(stroke);
        if (checked) {
            strokePaint.setColor(tickColor);
            tickPath.reset();
            // Example: size 48 gives stroke 4 and radius 20, so the tick runs from (cx-9, cy) down
            // to (cx-2, cy+7) and up to (cx+9, cy-6).
            tickPath.moveTo(cx - radius * 0.45f, cy);
            tickPath.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tickPath.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
            canvas.drawPath(tickPath, strokePaint);
        } else {
            strokePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
    }
}
