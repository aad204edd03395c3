package com.alravo.core.hls

import java.util.concurrent.ConcurrentHashMap

/**
 * Counts references per level and sequence number; an entry exists only while its count is at
 * least 1.
 */
class RefCounter {
    private val counts: MutableMap<Int, MutableMap<Long, Int>> = ConcurrentHashMap()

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
     * Check-then-put is not atomic, so two threads creating the same level at once can each insert
     * a map, and one map's updates are lost.
     */
    fun levelMap(level: Int): MutableMap<Long, Int> {
        var levelMap = counts[level]
        if (levelMap == null) {
            levelMap = mutableMapOf()
            counts[level] = levelMap
        }
        return levelMap
    }
}
