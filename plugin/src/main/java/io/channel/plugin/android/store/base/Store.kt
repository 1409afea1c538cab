/*
 * Keeps one instance per store class in a private map, built on first request by the class's
 * no-argument constructor through reflection. getInstance and resetAll share the companion's lock,
 * so two threads asking at once get the same store, and a reset does not run while a store is
 * being built.
 */
package io.channel.plugin.android.store.base

/**
 * A store holds the states of one area. Each store class has one instance, made on first use
 * through getInstance.
 */
abstract class Store {

    abstract fun reset()

    companion object {
        private val instances = HashMap<Class<*>, Store>()

        /** Resets every store made so far, as a shutdown does. */
        @JvmStatic
        @Synchronized
        fun resetAll() = instances.values.forEach { it.reset() }

        @JvmStatic
        @Synchronized
        fun <T : Store> getInstance(storeClass: Class<T>): T {
            // A store class with no no-argument constructor throws here on its first request.
            return storeClass.cast(
                instances.getOrPut(storeClass) { storeClass.getDeclaredConstructor().newInstance() }
            )!!
        }
    }
}
