/*
 * Tracks, level by level, the state of each segment number. It can be seeded from a snapshot and
 * exported back into the same shape. Seeded entries are COMPLETE and have no id. put records
 * states and, when pruning is on, discards old numbers.
 */
package com.alravo.core.hls

import com.alravo.core.segment.SegmentState
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class SegmentStateTable(
    private val pruneEnabled: Boolean,
    initialState: Map<Int, Array<Long>>? = null
) {

    private val segments: MutableMap<Int, MutableMap<Long, SegmentStateEntry>> = ConcurrentHashMap()


    /**
     * Negative level keys in the seed are skipped.
     */
    init {
        initialState?.forEach { (key, value) ->
            if (key >= 0) {
                val levelMap: MutableMap<Long, SegmentStateEntry> = ConcurrentHashMap()
                for (sn in value) {
                    levelMap[sn] = SegmentStateEntry(null, SegmentState.COMPLETE)
                }
                segments[key] = levelMap
            }
        }
    }

    fun has(sn: Long, level: Int, state: SegmentState = SegmentState.ANY): Boolean {
        return matches(sn, level, null, state)
    }

    fun remove(sn: Long, level: Int) {
        val levelMap = segmentsFor(level)
        // Level -1 removes sn from every level. segmentsFor still creates an empty map for -1
        // first, which snapshot later reports as an empty array.
        if (level == -1) {
            segments.forEach { (level, map) ->
                map.remove(sn)
            }
        }
        levelMap.remove(sn)
    }

    fun put(sn: Long, level: Int, sid: String?, state: SegmentState) {
        segmentsFor(level)[sn] = SegmentStateEntry(sid, state)
        // Putting sn 100 removes segment 80 from every level, and any level holding over 60
        // entries is then emptied. For sn 20 or below, t is not above 0, so nothing is pruned.
        if (pruneEnabled) {
            val t = sn - 20
            if (t > 0) {
                segments.forEach { (key, value) ->
                    value.remove(t)
                    if (value.size > 60) value.clear()
                }
            }
        }
    }

    fun matches(sn: Long, level: Int, sid: String?, state: SegmentState): Boolean {
        val entry = segmentsFor(level)[sn] ?: return false
        // Ids conflict only when both are non-null, so a seeded entry without an id matches any
        // sid.
        if (sid != null && entry.segId != null && entry.segId != sid) {
            return false
        }
        return if (state === SegmentState.ANY) {
            true
        } else entry.state === state
    }

    fun isDone(sn: Long, level: Int, success: SegmentState): Boolean {
        val entry = segmentsFor(level)[sn] ?: return false
        val state = entry.state
        // COMPLETE always counts as done; otherwise only the state given as success counts.
        return state === SegmentState.COMPLETE || state === success
    }

    fun snapshot(): Map<Int, Array<Long>> {
        val result: MutableMap<Int, Array<Long>> = mutableMapOf()
        // Only COMPLETE numbers are exported, but every level appears, with an empty array when
        // none are complete.
        segments.forEach { (level, levelMap) ->
            val tmp: MutableList<Long> = ArrayList()
            levelMap.forEach { (key, value) ->
                if (value.state === SegmentState.COMPLETE) {
                    tmp.add(key)
                }
            }
            result[level] = tmp.toTypedArray()
        }
        return result
    }

    /**
     * Creates a missing level on demand, so even has or matches on an unseen level leave an empty
     * map behind. Locking makes two threads creating the same level end up sharing one map.
     */
    @Synchronized
    fun segmentsFor(level: Int): MutableMap<Long, SegmentStateEntry> {
        var levelMap = segments[level]
        if (levelMap == null) {
            levelMap = ConcurrentHashMap()
            segments[level] = levelMap
        }
        return levelMap
    }

}
