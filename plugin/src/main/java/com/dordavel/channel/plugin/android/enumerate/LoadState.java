/*
 * Three constants with no data; IDLE is declared last, so its ordinal is 2.
 */
package com.dordavel.channel.plugin.android.enumerate;

/**
 * Loading state of the older views.
 */
public enum LoadState {
    LOADING,
    ERROR,
    IDLE
}
