/*
 * The two activity lifecycle events that video players are told about.
 */
package io.channel.plugin.android.view.video.model

/**
 * The activity lifecycle moments that video players react to, posted with [ActivityLifecycleBus].
 */
enum class ActivityLifecycleState {
    RESUMED,
    DESTROYED
}
