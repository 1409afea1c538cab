/*
 * Specializes State to one enum type E; the initial value may be null.
 */
package io.channel.plugin.android.store.state

class EnumState<E : Enum<E>>(initialValue: E?) : State<E>(initialValue)
