/*
 * Pairs a segment id with its state, and is equal to another entry only when both match.
 */
package com.alravo.core.hls

import com.alravo.core.segment.SegmentState

class SegmentStateEntry(val segId: String?, val state: SegmentState) {

    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o !is SegmentStateEntry) {
            return false
        }
        val stateObj = o
        // A null id equals only another null id.
        if (if (segId != null) segId != stateObj.segId else stateObj.segId != null) {
            return false
        }
        return state === stateObj.state
    }

    /**
     * Built from the same two fields as equals, so equal entries hash alike; a null id contributes
     * 0.
     */
    override fun hashCode(): Int {
        var result = segId?.hashCode() ?: 0
        result = 31 * result + state.hashCode()
        return result
    }

    override fun toString(): String {
        return "StateObj(segId=$segId, state=$state)"
    }
}
