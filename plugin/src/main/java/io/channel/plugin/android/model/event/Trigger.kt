/*
 * Three singletons, each carrying the fixed type string sent in the call body: wam, message or
 * manual.
 */
package io.channel.plugin.android.model.event

/**
 * What started a command call; sent in the call's body with its type.
 */
sealed interface Trigger {
    val type: String

    object Wam : Trigger {
        override val type: String = "wam"
    }

    object Message : Trigger {
        override val type: String = "message"
    }

    object Manual : Trigger {
        override val type: String = "manual"
    }
}
