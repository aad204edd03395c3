/*
 * Counts holders per segment id; an id is present only while its count is at least one.
 */
package com.alravo.core.dash

import java.util.concurrent.ConcurrentHashMap

class SegmentRefCounter {
    private val counts: MutableMap<String, Int> = ConcurrentHashMap<String, Int>()
    fun acquire(segId: String) {
        if (!counts.containsKey(segId)) {
            counts[segId] = 1
        } else {
            val cu = counts[segId]!!
            counts[segId] = cu + 1
        }
    }

    /**
     * Two acquires then one release leave 1; the next release removes the id. Unknown ids are
     * ignored.
     */
    fun release(segId: String) {
        if (counts.containsKey(segId)) {
            val cu = counts[segId]!!
            if (cu == 1) {
                counts.remove(segId)
            } else {
                counts[segId] = cu - 1
            }
        }
    }

    fun discard(segId: String) {
        counts.remove(segId)
    }
}
