/*
 * Holds no constant for a sent message, only waiting, sending and failed.
 */
package com.dordavel.channel.plugin.android.enumerate;

/**
 * Where a message being sent stands.
 */
public enum SendingState {
    WAITING,
    SENDING,
    FAIL
}
