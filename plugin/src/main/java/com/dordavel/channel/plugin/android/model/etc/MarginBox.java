/*
 * An immutable holder of four int margins. The values are stored as given, so negative values pass
 * through unchecked.
 */
package com.dordavel.channel.plugin.android.model.etc;

/**
 * Margins of the four sides, in pixels.
 */
public class MarginBox {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    /**
     * The arguments go in the order left, top, right, bottom, the same order
     * MarginLayoutParams.setMargins takes.
     */
    public MarginBox(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
