package com.alravo.core.hls

import java.util.concurrent.ConcurrentHashMap

/**
 * Counts references per level and sequence number; an entry exists only while its count is at
 * least 1.
 */
class RefCounter {
    private val counts: MutableMap<Int, MutableMap<Long, Int>> = ConcurrentHashMap()

    @Synchronized
    fun acquire(sn: Long, level: Int) {
        val levels = levelMap(level)
        if (!levels.containsKey(sn)) {
            levels[sn] = 1
        } else {
            val count = levels[sn]
            if (count != null) {
                levels[sn] = count.plus(1)
            }
        }
    }

    /**
     * Releasing an unknown key does nothing; at count 1 the entry is removed rather than kept at
     * zero.
     */
    @Synchronized
    fun release(sn: Long, level: Int) {
        val levels = levelMap(level)
        if (levels.containsKey(sn)) {
            val count = levels[sn]
            if (count != null) {
                if (count == 1) {
                    levels.remove(sn)
                } else {
                    levels[sn] = count.minus(1)
                }
            }
        }
    }

    /**
     * Locked like acquire and release, so two threads creating the same level at once share one
     * map; the map itself is concurrent for the callers that read or remove entries directly.
     */
    @Synchronized
    fun levelMap(level: Int): MutableMap<Long, Int> {
        var levelMap = counts[level]
        if (levelMap == null) {
            levelMap = ConcurrentHashMap()
            counts[level] = levelMap
        }
        return levelMap
    }
}
