/*
 * The form row's controls follow this state; ChatPresenter moves it to SUBMITTING, then to DONE or
 * FAILED.
 */
package io.channel.plugin.android.feature.chat.enumerate

/**
 * Where an unsubmitted form stands: open for answers, being sent, failed to send (the submit
 * button then retries), or sent (the message then holds the answers, shown read-only).
 */
enum class FormState {
    READY,
    SUBMITTING,
    FAILED,
    DONE
}
