/*
 * Small helpers for null fallbacks, two-way choices and membership tests.
 */
package io.channel.plugin.android.extension

/**
 * The value, or [default] when it is null.
 */
fun <T> T?.orElse(default: T): T = this ?: default

/**
 * The value, or the result of [block] when it is null; [block] runs only then.
 */
fun <T> T?.orElse(block: () -> T): T = this ?: block()

/**
 * Picks onTrue or onFalse by condition; both arguments are evaluated before the call.
 */
fun <T> ifTrue(condition: Boolean, onTrue: T, onFalse: T): T = if (condition) onTrue else onFalse

/**
 * True when this equals one of [values].
 */
fun <T> T.oneOf(vararg values: T): Boolean = values.contains(this)
