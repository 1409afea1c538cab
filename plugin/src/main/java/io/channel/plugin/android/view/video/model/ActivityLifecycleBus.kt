/*
 * Carries an activity lifecycle state and the activity's hash code.
 */
package io.channel.plugin.android.view.video.model

data class ActivityLifecycleBus(
    val state: ActivityLifecycleState,
    val activityHashCode: Int
)
