/*
 * Lists the possible boot outcomes: one success and six kinds of failure.
 */
package com.dordavel.channel.plugin.android.open.enumerate;

/**
 * How a boot ended, as reported to BootCallback.
 */
public enum BootStatus {
    SUCCESS,
    NOT_AVAILABLE_VERSION,
    SERVICE_UNDER_CONSTRUCTION,
    REQUIRE_PAYMENT,
    ACCESS_DENIED,
    NETWORK_TIMEOUT,
    UNKNOWN_ERROR
}
