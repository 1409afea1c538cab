/*
 * Three field-free constants; valueOf is case-sensitive, so "none" throws
 * IllegalArgumentException.
 */
package com.dordavel.channel.plugin.android.enumerate;

/**
 * How the next activity comes in.
 */
public enum Transition {
    NONE,
    SLIDE_FROM_RIGHT,
    SLIDE_FROM_BOTTOM
}
