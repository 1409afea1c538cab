/*
 * Picks one of two eagerly evaluated values by this Boolean.
 */
package io.channel.plugin.android.extension

fun <T> Boolean.ifTrue(onTrue: T, onFalse: T): T = if (this) onTrue else onFalse
