package com.alravo.core.p2p

import java.util.concurrent.ConcurrentHashMap

class DestroyerRegistry {
    private val destroyers = ConcurrentHashMap<String, Destroyer>()

    /**
     * Every method locks the registry, so a check followed by a get in one call sees consistent
     * state.
     */
    @Synchronized
    fun hasDestroyer(key: String): Boolean {
        return destroyers.containsKey(key)
    }

    @Synchronized
    fun getDestroyer(key: String): Destroyer? {
        return destroyers[key]
    }

    @Synchronized
    fun destroyAndRemove(key: String) {
        // Does nothing when the key is absent; the entry is removed only after destroy returns.
        destroyers[key]?.run {
            destroy()
            destroyers.remove(key)
        }
    }

    @Synchronized
    fun registerDestroyer(key: String, destroyer: Destroyer) {
        // Replaces any existing destroyer under the same key without destroying it.
        destroyers[key] = destroyer
    }
}
