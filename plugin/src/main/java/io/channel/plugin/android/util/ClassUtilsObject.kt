/*
 * Finds, at runtime, a generic type argument of a wanted type by walking a class's superclass
 * chain with Java reflection.
 */
package io.channel.plugin.android.util

import java.lang.reflect.ParameterizedType

object ClassUtils {

    /**
     * The first type argument, in the superclass chain of [clazz], that is a subclass of [target]
     * (e.g. the ViewBinding type of an activity declared as BaseActivity<SomeBinding>), or null.
     */
    @JvmStatic
    fun <T> getGenericClass(clazz: Class<*>, target: Class<T>): Class<out T>? {
        var current: Class<*>? = clazz
        while (current != null) {
            // genericSuperclass keeps the type arguments written in the extends clause, which
            // superclass drops; a non-generic parent gives a plain Class and is skipped.
            val type = current.genericSuperclass
            if (type is ParameterizedType) {
                // Only concrete classes match; a type variable such as T, or a parameterized
                // argument such as List<X>, is not a Class and is passed over.
                type.actualTypeArguments.forEach { argument ->
                    if (argument is Class<*> && target.isAssignableFrom(argument)) {
                        @Suppress("UNCHECKED_CAST")
                        return argument as Class<out T>
                    }
                }
            }
            // The search climbs until Object's null superclass, so the nearest generic parent
            // wins.
            current = current.superclass
        }
        return null
    }
}
