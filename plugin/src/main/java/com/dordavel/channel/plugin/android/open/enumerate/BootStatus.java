package com.dordavel.channel.plugin.android.open.enumerate;

/**
 * Why a boot did not succeed, as reported to BootCallback.
 */
public enum BootStatus {
    NOT_AVAILABLE_VERSION,
    SERVICE_UNDER_CONSTRUCTION,
    REQUIRE_PAYMENT,
    ACCESS_DENIED,
    NETWORK_TIMEOUT,
    UNKNOWN_ERROR
}
