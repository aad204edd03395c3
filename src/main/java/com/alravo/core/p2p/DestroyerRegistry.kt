/*
 * Holds destroyers by string key, with every access through the synchronized methods taking the
 * instance lock. Removing a key first calls destroy on its entry and does nothing for a missing
 * key. The operator and alias members only forward to those methods.
 */
package com.alravo.core.p2p

import java.util.concurrent.ConcurrentHashMap

class DestroyerRegistry<T : Destroyer> {
    private val destroyers = ConcurrentHashMap<String, T>()

    @Synchronized
    fun hasDestroyer(key: String): Boolean {
        return destroyers.containsKey(key)
    }

    @Synchronized
    fun getDestroyer(key: String): T? {
        return destroyers[key]
    }

    @Synchronized
    fun destroyAndRemove(key: String) {
        destroyers[key]?.run {
            destroy()
            destroyers.remove(key)
        }
    }

    @Synchronized
    fun registerDestroyer(key: String, destroyer: T) {
        destroyers[key] = destroyer
    }

    /**
     * Returns the live backing map rather than a copy, so reads through it skip the lock.
     */
    val map: Map<String, T> get() = destroyers
    fun contains(key: String) = hasDestroyer(key)
    operator fun get(key: String) = getDestroyer(key)
    operator fun set(key: String, destroyer: T) = registerDestroyer(key, destroyer)
    fun put(key: String, destroyer: T) = registerDestroyer(key, destroyer)
    fun remove(key: String) = destroyAndRemove(key)
}
