/*
 * Holds a single value, Alert, the only level defined.
 */
package io.channel.plugin.android.model.enumerate

/**
 * How loudly a chat's unread message asks for attention.
 */
enum class AlertLevel {
    Alert
}
