/*
 * Keeps a volatile value that any thread can read, and a synchronized set that writes it and calls
 * post() only on a change; reset restores the constructor's value.
 */
package io.channel.plugin.android.store.state

/**
 * Holds one value, null until set unless an initial value is given.
 */
open class State<T>(private val initialValue: T? = null) : BaseState<T?>() {

    @Volatile
    private var value: T? = initialValue

    override fun get(): T? {
        return value
    }

    /**
     * Observers are notified only when the value changes, so setting an equal value again is
     * silent.
     */
    @Synchronized
    fun set(value: T?) {
        // Uses equals, so a new but equal object counts as no change.
        if (this.value != value) {
            this.value = value
            post()
        }
    }

    /**
     * Goes back to the initial value without notifying observers, like SetStore.reset().
     */
    override fun reset() {
        value = initialValue
    }
}
