/*
 * Four constants; ERROR and DISCONNECTED are separate values that a switch must handle separately.
 */
package com.dordavel.channel.plugin.android.enumerate;

/**
 * State of the socket connection.
 */
public enum SocketStatus {
    CONNECTING,
    READY,
    ERROR,
    DISCONNECTED
}
