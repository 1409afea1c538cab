/*
 * Turns a channel's response delay text into a constant by matching each entry's value.
 */
package io.channel.plugin.android.enumerate

/**
 * How soon the channel expects to answer, as the channel's expectedResponseDelay string says.
 */
enum class ExpectedResponseDelay(val value: String) {
    Delayed("delayed");

    /**
     * fromValue("delayed") returns Delayed; any other text matches no entry and gives null.
     */
    companion object {
        /**
         * Null for a null or unknown value.
         */
        @JvmStatic
        fun fromValue(value: String?): ExpectedResponseDelay? = entries.firstOrNull { it.value == value }
    }
}
