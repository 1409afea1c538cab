package io.channel.libs.youtube.player

/**
 * Receives [Boolean] values.
 */
fun interface BooleanProvider {

    /**
     * Invoked whenever a value is supplied.
     */
    fun accept(value: Boolean)
}
