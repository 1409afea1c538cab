package io.channel.plugin.android.store.state

/**
 * A State of Boolean that starts from the given value rather than null.
 */
class BooleanState(initialValue: Boolean) : State<Boolean>(initialValue)
