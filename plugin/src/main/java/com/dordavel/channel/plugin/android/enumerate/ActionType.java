/*
 * Five plain constants with no fields; ordinal() follows declaration order.
 */
package com.dordavel.channel.plugin.android.enumerate;

/**
 * Tags of actions, used to cancel running requests by kind.
 */
public enum ActionType {
    FETCH_LAST_CHAT,
    TOUCH,
    SOCKET_DISCONNECTED,
    EXIT,
    SHUTDOWN
}
