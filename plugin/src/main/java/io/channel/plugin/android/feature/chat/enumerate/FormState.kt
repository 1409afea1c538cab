package io.channel.plugin.android.feature.chat.enumerate

/**
 * Where an unsubmitted form stands: open for answers, being sent, or failed to send (the submit
 * button then retries).
 */
enum class FormState {
    READY,
    SUBMITTING,
    FAILED
}
