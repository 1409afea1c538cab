/*
 * Instances are built only through newInstance, since the constructor is private; each takes a
 * message and no cause.
 */
package com.dordavel.channel.plugin.android.open.exception;

/**
 * An error reported to a host app callback.
 */
public class ChannelException extends Exception {

    private ChannelException(String message) {
        super(message);
    }

    public static ChannelException newInstance(String message) {
        return new ChannelException(message);
    }
}
