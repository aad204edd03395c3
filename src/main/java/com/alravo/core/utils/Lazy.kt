/*
 * Computes a value once on first access, using double-checked locking, then returns the cached
 * value to every later caller.
 */
package com.alravo.core.utils

internal abstract class Lazy<out T> {
    @Volatile
    private var value: T? = null
    abstract fun initializer(): () -> T
    fun getInstance(): T = get()
    @get:JvmName("instance")
    val instance: T get() = get()
    fun get(): T {
        return value ?: synchronized(this) {
            value ?: initializer()().also { value = it }
        }
    }
}
