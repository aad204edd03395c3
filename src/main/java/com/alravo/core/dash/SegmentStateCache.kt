/*
 * Tracks each segment id's state in a concurrent map for presence and state queries; bounded mode
 * keeps at most 20 entries, and exported ids are capped by total length.
 */
package com.alravo.core.dash

import com.alravo.core.segment.SegmentState
import java.util.Enumeration
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap

class SegmentStateCache(
    private val bounded: Boolean,
    segmentList: Set<String>? = null
) {
    // Map<segID, SegmentState>
    val segments: ConcurrentHashMap<String, SegmentState> =
        ConcurrentHashMap<String, SegmentState>()

    /**
     * Ids given up front are all taken as COMPLETE.
     */
    init {
        if (segmentList != null) {
            for (id in segmentList) {
                segments[id] = SegmentState.COMPLETE
            }
        }
    }

    fun hasSegment(segId: String, state: SegmentState = SegmentState.ANY): Boolean {
        if (state == SegmentState.ANY) {
            return segments.containsKey(segId)
        } else {
            return segments[segId] == state
        }
    }

    /**
     * COMPLETE satisfies any requested state; an absent segment gives false.
     */
    fun matchesState(segId: String, state: SegmentState): Boolean {
        val segState = segments[segId]
        // Returns true if the state of segment == state or segment == COMPLETE
        return (segState == SegmentState.COMPLETE || segState == state)
    }

    fun removeSegment(segId: String) {
        segments.remove(segId)
    }

    fun putSegment(segId: String, state: SegmentState) {
        segments[segId] = state
        // Evicts in the map's enumeration order, not insertion order, so the entry just put can
        // itself be removed.
        if (bounded && segments.size > 20) {
            do {
                val key = segments.keys()
                    .nextElement()
                segments.remove(key)
            } while (segments.size > 20)
        }
    }

    fun getSegmentIds(): Set<String> {
        val segmentIds: HashSet<String> = HashSet<String>()
        var maxLen = 0
        val keys: Enumeration<String> = segments.keys()
        while (keys.hasMoreElements()) {
            val key: String = keys.nextElement()
            segmentIds.add(key)
            maxLen += key.length
            // The key crossing the limit is still kept: lengths 30000, 25000, 10000 sum to 65000
            // with all three added, and later keys are skipped.
            if (maxLen > 60000) {
                break
            }
        }
        return segmentIds
    }
}
